/*
 * Holds a paywall request that runs when invoked, so it can be created now and run later. Each run
 * stores the activity weakly in ZenvaBex and publishes PAYWALL_REQUESTED. If no device id is set,
 * it reports code 10303 and publishes PAYWALL_RESPONSE_FAILURE without calling the network.
 * Otherwise it asks the page API for the paywall. On success the response is saved in
 * ZenvaBex.getPageResponse and passed, with the activity and extra data, to handleGetPageResponse.
 */
package zenvabex.core

import android.app.Activity
import android.os.Bundle

import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.models.PaywallFailureResponse
import zenvabex.core.networking.ZenvaBexApiHelper

import java.lang.ref.WeakReference

import manager.eventbus.EventBus
import manager.eventbus.EventModel

internal class ZenvaBexShowPaywallRequest(
    private val activity: Activity,
    private val action: String,
    private val extraData: Bundle?,
    private val errorFunc: (error: String) -> Unit
) : () -> Unit {

    override fun invoke() {
        ZenvaBex.activity = WeakReference(activity)
        EventBus.publish(EventModel(ZenvaBexEvent.PAYWALL_REQUESTED.value, ""))
        if (ZenvaBex.deviceId.isEmpty()) {
            ZenvaBex.zenvaBexEventListener.invoke("10303")
            EventBus.publish(
                EventModel(
                    ZenvaBexEvent.PAYWALL_RESPONSE_FAILURE.value,
                    PaywallFailureResponse(
                        errorCode = "10303",
                        reason = "ZenvaBex Properties Not Set"
                    )
                )
            )
        } else {
            // Null attributions are sent as an empty map. lowQualityImage is the inverse of the
            // high-performing check. On failure, PAYWALL_RESPONSE_RECEIVED is published, code
            // 10101 goes to the listener, and the message is passed to errorFunc.
            ZenvaBexApiHelper.callPageApi(
                action = action,
                deviceId = ZenvaBex.deviceId,
                gpsAdId = ZenvaBex.gpsAdId,
                appVersion = ZenvaBex.appVersion,
                countryCode = ZenvaBex.countryCode,
                languageCode = ZenvaBex.languageCode,
                attributions = ZenvaBex.advertisementAttributions ?: emptyMap(),
                dpi = getDpi(activity),
                lowQualityImage = getHighPerformingDevice(activity).not(),
                locations = ZenvaBex.locations,
                onSuccess = {
                    ZenvaBex.getPageResponse = it
                    ZenvaBex.handleGetPageResponse(
                        getPageResponse = it,
                        activity = activity,
                        extraData = extraData,
                        environmentStyle = ZenvaBex.environmentStyle
                    )
                },
                onError = {
                    EventBus.publish(EventModel(ZenvaBexEvent.PAYWALL_RESPONSE_RECEIVED.value, ""))
                    ZenvaBex.zenvaBexEventListener.invoke("10101")
                    errorFunc(it)
                }
            )
        }
    }
}
