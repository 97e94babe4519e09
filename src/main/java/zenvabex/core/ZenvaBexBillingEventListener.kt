/*
 * Turns billing results from the event bus into SDK actions. Successful purchases and
 * subscriptions start receipt validation, but only while ZenvaBex.isPloutosEnabled is set.
 * Failures of either kind are republished. Any other billing event type is ignored.
 */
package zenvabex.core

import zenvabex.core.models.ZenvaBexEvent

import io.reactivex.functions.Consumer

import manager.eventbus.BillingEventModel
import manager.eventbus.BillingEventType
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.ValidationData
import manager.purchasekit.ValidationType

internal object ZenvaBexBillingEventListener : Consumer<BillingEventModel> {
    override fun accept(billingEventModel: BillingEventModel) {
        when (billingEventModel.eventType) {
            BillingEventType.SUBS_SUCCESS -> {
                if (ZenvaBex.isPloutosEnabled) {
                    val validationData = billingEventModel.data as? ValidationData
                    // When the payload is missing or is not ValidationData, the type falls back to
                    // ValidationType.PURCHASE, so validation still runs.
                    val type = validationData?.type ?: ValidationType.PURCHASE
                    ZenvaBex.validateReceipt(type = type)
                }
            }

            // Handled the same way as SUBS_SUCCESS, and likewise skipped when isPloutosEnabled is
            // false.
            BillingEventType.PURCHASE_SUCCESS -> {
                if (ZenvaBex.isPloutosEnabled) {
                    val validationData = billingEventModel.data as? ValidationData
                    val type = validationData?.type ?: ValidationType.PURCHASE
                    ZenvaBex.validateReceipt(type = type)
                }
            }

            BillingEventType.PURCHASE_FAIL -> {
                // Purchase and subscription failures are both sent on as PURCHASE_FAILED with the
                // original billing data.
                EventBus.publish(EventModel(type = ZenvaBexEvent.PURCHASE_FAILED.value, data = billingEventModel.data))
            }

            BillingEventType.SUBS_FAIL -> {
                EventBus.publish(EventModel(type = ZenvaBexEvent.PURCHASE_FAILED.value, data = billingEventModel.data))
            }

            else -> {
            }
        }
    }

}
