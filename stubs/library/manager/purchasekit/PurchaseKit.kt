// Stand-in for the SDK maker's store-billing library (PurchaseKit). It answers unpaid: a purchase
// fails unless a test's own call to acceptPaymentsForTest() lets the store take the payment.
package manager.purchasekit

import android.app.Activity
import manager.eventbus.BillingEventModel
import manager.eventbus.BillingEventType
import manager.eventbus.EventBus

enum class ValidationType {
    PURCHASE,
    RESTORE
}

data class ValidationData(val type: ValidationType)

object PurchaseKit {
    private var productCodes: List<String> = emptyList()
    private var skuErrorListener: (String, String?) -> Unit = { _, _ -> }
    private var paymentsAccepted = false

    /** The product that the store holds as bought, if any. */
    var purchasedProduct: String? = null
        private set

    fun init(productCodes: List<String>, skuErrorListener: (String, String?) -> Unit) {
        this.productCodes = productCodes
        this.skuErrorListener = skuErrorListener
    }

    fun purchase(activity: Activity, productCode: String) {
        if (productCode !in productCodes) {
            skuErrorListener(productCode, null)
        } else if (paymentsAccepted) {
            purchasedProduct = productCode
            EventBus.publish(BillingEventModel(BillingEventType.PURCHASE_SUCCESS, ValidationData(ValidationType.PURCHASE)))
        } else {
            EventBus.publish(BillingEventModel(BillingEventType.PURCHASE_FAIL, productCode))
        }
    }

    fun restore() {
        if (purchasedProduct != null) {
            EventBus.publish(BillingEventModel(BillingEventType.SUBS_SUCCESS, ValidationData(ValidationType.RESTORE)))
        } else {
            EventBus.publish(BillingEventModel(BillingEventType.SUBS_FAIL, null))
        }
    }

    /** For tests only: the store takes payments from now on, or no longer and forgets the purchase. */
    fun acceptPaymentsForTest(accepted: Boolean) {
        paymentsAccepted = accepted
        if (!accepted) purchasedProduct = null
    }
}
