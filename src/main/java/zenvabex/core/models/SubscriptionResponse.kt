/*
 * Pairs the validation type with the detail of a successful validation.
 */
package zenvabex.core.models

import manager.purchasekit.ValidationType

data class SubscriptionResponse(
    val type: ValidationType,
    val detail: SubscriptionDetail
)
