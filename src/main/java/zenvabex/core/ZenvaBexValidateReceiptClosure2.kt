/*
 * Handles a validation ErrorResponse. It logs the error and wraps its reason and code with an
 * empty product code and isPaymentCancelled false. It then publishes PAYWALL_PURCHASE_FAILED with
 * that info, tagged with the stored validation type.
 */
package zenvabex.core

import com.teknasyon.ploutos.model.ErrorResponse

import zenvabex.core.helper.LogHelper
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.models.ZenvaBexPurchaseFailedInfo
import zenvabex.core.models.SubscriptionErrorResponse

import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.ValidationType

internal class ZenvaBexValidateReceiptClosure2(
    private val type: ValidationType
) : (ErrorResponse?) -> Unit {
    override fun invoke(it: ErrorResponse?) {
        LogHelper.logDebug("ERROR", it.toString())
        // A null error still publishes the failure, with a null reason and a null error code.
        val purchaseFailedInfo =
            ZenvaBexPurchaseFailedInfo(
                productCode = "",
                reason = it?.reason,
                errorCode = it?.errorCode,
                isPaymentCancelled = false
            )
        val subscriptionErrorResponse = SubscriptionErrorResponse(
            type = type,
            info = purchaseFailedInfo
        )
        EventBus.publish(EventModel(ZenvaBexEvent.PAYWALL_PURCHASE_FAILED.value, subscriptionErrorResponse))
    }

}
