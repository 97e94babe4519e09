/*
 * Published with PAYWALL_PURCHASING_PRODUCT; it names the product being bought.
 */
package zenvabex.core.models

internal data class PaywallPurchasingProductInfo(
    val productCode: String
)
