/*
 * Immutable value holding a single nullable integer page id.
 */
package zenvabex.core.models

internal data class PaywallActionShowDisabledInfo(
    val pageId: Int?
)
