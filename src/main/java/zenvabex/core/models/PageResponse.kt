/*
 * Immutable, Serializable response envelope: a success flag, an error code and message, and
 * optional Data carrying page bundle fields and a list of priced products.
 */
package zenvabex.core.models

import java.io.Serializable

internal data class PageResponse(
    val success: Boolean,
    val errorCode: String,
    val errorMessage: String,
    val data: Data?
): Serializable {
    /**
     * Callers must null-check data on the envelope, and each bundle or CDN field inside it can be
     * null independently.
     */
    internal data class Data(
        val testPageId: Int,
        val showPage: Boolean,
        val pageBundleUrl: String?,
        val pageBundleData: String?,
        val cdnBaseUrl: String?,
        val products: List<PageProduct>
    ): Serializable {
        internal data class PageProduct(
            val id: Int,
            val code: String,
            val provider: String?,
            val price: Double,
            val priceLocal: String,
            val offer: PageProductOffer
        )
    }
}
