/*
 * Callback taking a product id and an optional type; its body is empty.
 */
package zenvabex.core

internal object ZenvaBexSkuErrorListenerClosure : (String, String?) -> Unit {
    override fun invoke(productId: String, productType: String?) {
    }

}
