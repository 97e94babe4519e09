package zenvabex.core.models

/**
 * @param productCode Product ID from the store.
 * */
data class ZenvaBexPurchaseFailedInfo(
    val productCode: String?,
    val reason: String?,
    val errorCode: String?,
    val isPaymentCancelled: Boolean?
)
