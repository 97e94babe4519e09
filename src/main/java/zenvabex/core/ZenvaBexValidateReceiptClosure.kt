/*
 * Handles a validation PurchaseResponse. It saves a SubscriptionValidation built from the first
 * returned subscription into ZenvaBex and publishes a bare event. It then publishes
 * PAYWALL_PURCHASE_SUCCESS, carrying a SubscriptionResponse tagged with the type given at
 * construction.
 */
package zenvabex.core

import com.teknasyon.ploutos.model.PurchaseResponse

import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.models.SubscriptionDetail
import zenvabex.core.models.SubscriptionResponse
import zenvabex.core.models.SubscriptionValidation

import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.ValidationType

internal class ZenvaBexValidateReceiptClosure(
    private val type: ValidationType
) : (PurchaseResponse) -> Unit {
    override fun invoke(it: PurchaseResponse) {
        val subscription = it.data?.subscriptions?.firstOrNull()
        // active is always true. checkPremium is true only when inPremiumPeriod equals 1. With no
        // subscription, checkPremium is false and the expiry is null.
        val subscriptionValidation = SubscriptionValidation(
            active = true,
            checkPremium = subscription?.inPremiumPeriod == 1,
            expiresDateTime = subscription?.expiresDateTime
        )
        ZenvaBex.subscriptionValidation = subscriptionValidation
        EventBus.publish(EventModel(type = -1950915365, data = ""))
        val subscriptionDetail = it.data?.subscriptions?.let { subs ->
            it.data?.products?.let { products ->
                SubscriptionDetail(
                    subscriptions = subs,
                    products = products,
                )
            }
        }
        // The payload is null unless the data has both subscriptions and products. For example,
        // subscriptions without products still publishes the success event, but with null data.
        val subscriptionResponse = subscriptionDetail?.let { subDetail ->
            SubscriptionResponse(
                type = type,
                detail = subDetail
            )
        }
        EventBus.publish(EventModel(ZenvaBexEvent.PAYWALL_PURCHASE_SUCCESS.value, subscriptionResponse))
    }

}
