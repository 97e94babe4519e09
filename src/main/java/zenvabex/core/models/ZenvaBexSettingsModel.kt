/*
 * Bundles settings: keys, tokens, a timeout, products, optional fonts and string-keyed location
 * services whose entries may be null.
 */
package zenvabex.core.models

data class ZenvaBexSettingsModel(
    val id: Int,
    val status: Int,
    val ploutosClientApiSecretKey: String,
    val adjustApplicationToken: String?,
    val appsFlyerDevKey: String?,
    val initializationTimeout: Int,
    val products: List<ZenvaBexProductModel>,
    val fonts: java.util.ArrayList<CustomFont>?,
    val locationServices: Map<String, LocationService?>,
) {
    /**
     * Pairs a URL with string-keyed header and pattern maps.
     */
    data class LocationService(val url: String, val headers: Map<String, String>, val patterns: Map<String, String>)
}
