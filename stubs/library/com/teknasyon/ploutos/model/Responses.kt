// Stand-in for the Ploutos receipt-validation service's answer models.
package com.teknasyon.ploutos.model

data class PurchaseResponse(val data: Data?) {
    data class Data(val subscriptions: List<Subscription>?, val products: List<Product>?)

    data class Subscription(val productCode: String, val inPremiumPeriod: Int, val expiresDateTime: String?)

    data class Product(val productCode: String)
}

data class ErrorResponse(val errorCode: String?, val reason: String?)
