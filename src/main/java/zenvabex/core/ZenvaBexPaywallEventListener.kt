/*
 * Reacts to paywall events from the event bus. A PURCHASE event stores the product code, announces
 * it as PAYWALL_PURCHASING_PRODUCT and starts the purchase flow. RESTORE starts a restore through
 * PurchaseKit, EXTRA_DATA is logged, and close and failure events do nothing.
 */
package zenvabex.core

import zenvabex.core.helper.LogHelper
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.models.PaywallPurchasingProductInfo
import zenvabex.core.react.SDKActivity

import io.reactivex.functions.Consumer

import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.PurchaseKit

internal object ZenvaBexPaywallEventListener : Consumer<EventModel> {
    override fun accept(event: EventModel?) {
        // A null event matches no branch and is ignored.
        when (event?.type) {
            ZenvaBexEvent.PURCHASE.value -> {
                SDKActivity.productCode = event.data.toString()
                EventBus.publish(
                    EventModel(
                        type = ZenvaBexEvent.PAYWALL_PURCHASING_PRODUCT.value,
                        data = PaywallPurchasingProductInfo(event.data.toString())
                    )
                )
                // Nothing starts if no activity was stored or its weak reference has been cleared.
                ZenvaBex.activity?.get()?.let { ZenvaBex.startPurchaseFlow(it, event.data.toString()) }
            }

            ZenvaBexEvent.CLOSE.value,
            ZenvaBexEvent.PURCHASE_FAILED.value -> Unit
            ZenvaBexEvent.RESTORE.value -> PurchaseKit.restore()
            ZenvaBexEvent.RESTORE_FAILED.value -> Unit
            ZenvaBexEvent.EXTRA_DATA.value -> LogHelper.logDebug("EXTRA_DATAS::::", event.data.toString())
            // A raw type value of 14 is handled the same as RESTORE.
            14 -> PurchaseKit.restore()
        }
    }
}
