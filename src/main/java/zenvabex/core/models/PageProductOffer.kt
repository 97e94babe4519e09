/*
 * Holds one product offer's pricing fields, each of which is nullable.
 */
package zenvabex.core.models

data class PageProductOffer(
    val type: Int?,
    val price: Double?,
    val duration: Int?,
    val priceLocale: String?,
    val priceText: String?,
    val priceCycles: Int?,
)
