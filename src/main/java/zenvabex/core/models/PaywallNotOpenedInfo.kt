/*
 * Immutable value whose page id, reason and error code are all nullable.
 */
package zenvabex.core.models

internal data class PaywallNotOpenedInfo(
    val pageId: Int?,
    val reason: String?,
    val errorCode: String?
)
