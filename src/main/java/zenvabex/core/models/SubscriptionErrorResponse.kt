/*
 * Pairs the validation type with the reason that the validation failed.
 */
package zenvabex.core.models

import manager.purchasekit.ValidationType

data class SubscriptionErrorResponse(
    val type: ValidationType,
    val info: ZenvaBexPurchaseFailedInfo
)
