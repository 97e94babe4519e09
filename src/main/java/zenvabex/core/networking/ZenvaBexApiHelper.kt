package zenvabex.core.networking

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import zenvabex.core.models.PageRequest
import zenvabex.core.models.PageResponse

/**
 * Calls the ZenvaBex back end at baseUrl. Answers arrive on Fuel's worker thread.
 */
internal object ZenvaBexApiHelper {
    var baseUrl = ""
    private val gson = Gson()

    fun callPageApi(
        action: String,
        deviceId: String,
        gpsAdId: String?,
        appVersion: String,
        countryCode: String,
        languageCode: String,
        attributions: Map<String, String>,
        dpi: String,
        lowQualityImage: Boolean,
        locations: Map<String, Map<String, String>>,
        onSuccess: (PageResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        val pageRequest = PageRequest(
            uuid = deviceId,
            advertiseId = gpsAdId,
            actionKey = action,
            appVersion = appVersion,
            countryCode = countryCode,
            languageCode = languageCode,
            advertiseAttributions = attributions,
            dpi = dpi,
            low = lowQualityImage,
            locations = locations
        )
        Fuel.post("$baseUrl/page")
            .jsonBody(gson.toJson(pageRequest))
            .responseString { _, _, result -> handle(result, PageResponse::class.java, onSuccess, onError) }
    }

    private fun <T> handle(result: Result<String, FuelError>, type: Class<T>, onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        val answer = try {
            requireNotNull(gson.fromJson(result.get(), type)) { "Empty answer" }
        } catch (e: Exception) {
            onError(e.message ?: e.toString())
            return
        }
        onSuccess(answer)
    }
}
