/*
 * Immutable value holding a single non-null integer page id.
 */
package zenvabex.core.models

internal data class PaywallClosedInfo(
    val pageId: Int
)
