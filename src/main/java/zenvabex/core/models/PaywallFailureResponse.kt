/*
 * Immutable pair of a non-null error code and reason string.
 */
package zenvabex.core.models

internal data class PaywallFailureResponse(
    val errorCode: String,
    val reason: String
)
