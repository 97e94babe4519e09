/*
 * Holds the subscriptions and the products that a Ploutos validation returned.
 */
package zenvabex.core.models

import com.teknasyon.ploutos.model.PurchaseResponse

data class SubscriptionDetail(
    val subscriptions: List<PurchaseResponse.Subscription>,
    val products: List<PurchaseResponse.Product>
)
