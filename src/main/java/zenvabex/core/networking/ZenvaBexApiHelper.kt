/*
 * Makes the SDK's HTTP calls with Fuel and turns the JSON answers into models with Gson.
 * getSettings and callPageApi are asynchronous, and both end in handle, which calls exactly one of
 * onSuccess or onError. getLocations instead blocks its caller. baseUrl is read when each call is
 * built, so changing it redirects only later calls.
 */
package zenvabex.core.networking

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import zenvabex.core.models.PageRequest
import zenvabex.core.models.PageResponse
import zenvabex.core.models.ZenvaBexSettingsModel

/**
 * Calls the ZenvaBex back end at baseUrl. Answers arrive on Fuel's worker thread.
 */
internal object ZenvaBexApiHelper {
    var baseUrl = ""
    private val gson = Gson()

    fun getSettings(apiKey: String, onSuccess: (ZenvaBexSettingsModel) -> Unit, onError: (String) -> Unit) {
        Fuel.get("$baseUrl/settings")
            .header("X-Api-Key", apiKey)
            .responseString { _, _, result -> handle(result, ZenvaBexSettingsModel::class.java, onSuccess, onError) }
    }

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
        // The parameters map onto the back end's field names: deviceId becomes uuid, gpsAdId
        // becomes advertiseId, action becomes actionKey and lowQualityImage becomes low.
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

    /**
     * Asks each location service on the caller's thread; the first group of each pattern that
     * matches the answer is the value under the pattern's name. A service that fails is left out.
     */
    fun getLocations(services: Map<String, ZenvaBexSettingsModel.LocationService?>): Map<String, Map<String, String>> =
        services.mapNotNull { (key, service) ->
            val body = service?.let { Fuel.get(it.url).header(it.headers).responseString().third.component1() }
            body?.let {
                // Only capture group 1 is kept, so a pattern that does not match, or that has no
                // group, adds no entry under its name.
                key to service.patterns.mapNotNull { (name, pattern) ->
                    Regex(pattern).find(body)?.groupValues?.getOrNull(1)?.let { value -> name to value }
                }.toMap()
            }
        }.toMap()

    private fun <T> handle(result: Result<String, FuelError>, type: Class<T>, onSuccess: (T) -> Unit, onError: (String) -> Unit) {
        // result.get throws the FuelError of a failed call. Gson gives null for an empty body, and
        // requireNotNull turns that into "Empty answer". Either error reaches onError as its
        // message.
        val answer = try {
            requireNotNull(gson.fromJson(result.get(), type)) { "Empty answer" }
        } catch (e: Exception) {
            onError(e.message ?: e.toString())
            return
        }
        onSuccess(answer)
    }
}
