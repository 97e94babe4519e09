// Stand-in for the Ploutos receipt-validation service. It validates what the store-billing
// stand-in (PurchaseKit) holds: no purchase is an error, a purchase is a subscription in its
// premium period for thirty days from now.
package com.teknasyon.ploutos

import com.teknasyon.ploutos.model.ErrorResponse
import com.teknasyon.ploutos.model.PurchaseResponse
import manager.purchasekit.PurchaseKit
import java.time.Instant
import java.time.temporal.ChronoUnit

object Ploutos {
    /** The key would sign the requests to the service, which is not reached here. */
    fun init(apiSecretKey: String) {
    }

    fun validate(onSuccess: (PurchaseResponse) -> Unit, onError: (ErrorResponse?) -> Unit) {
        val productCode = PurchaseKit.purchasedProduct
        if (productCode == null) {
            onError(ErrorResponse(errorCode = "404", reason = "No purchase to validate"))
            return
        }
        val expires = Instant.now().plus(30, ChronoUnit.DAYS).toString()
        onSuccess(
            PurchaseResponse(
                PurchaseResponse.Data(
                    subscriptions = listOf(PurchaseResponse.Subscription(productCode, 1, expires)),
                    products = listOf(PurchaseResponse.Product(productCode))
                )
            )
        )
    }
}
