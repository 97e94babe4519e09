/*
 * Keeps the SDK's process-wide state and runs its flow. initialize points ZenvaBexApiHelper at the
 * back end and subscribes the paywall, billing and registration listeners to the EventBus. Once
 * the settings arrive, it starts storage, Ploutos, PurchaseKit, the location lookups, the fonts
 * and attribution. setUserProperties fills the values that page requests carry. showPaywall sends
 * its request once the SDK is registered and otherwise parks the latest one. handleGetPageResponse
 * turns the page answer into an outcome event or starts SDKActivity.
 */
package zenvabex.core

import android.app.Activity
import android.app.ActivityManager
import android.content.Context.ACTIVITY_SERVICE
import android.content.Intent
import android.os.Bundle
import com.teknasyon.ploutos.Ploutos
import io.paperdb.Paper
import io.reactivex.disposables.CompositeDisposable
import manager.attributionagent.AttributionAgent
import manager.eventbus.BillingEventModel
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.PurchaseKit
import manager.purchasekit.ValidationType
import zenvabex.core.helper.LogHelper
import zenvabex.core.models.PageResponse
import zenvabex.core.models.PaywallActionShowDisabledInfo
import zenvabex.core.models.PaywallFailureResponse
import zenvabex.core.models.PaywallNotOpenedInfo
import zenvabex.core.models.SubscriptionValidation
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.networking.ZenvaBexApiHelper
import zenvabex.core.react.MultipleCustomFontHelper
import zenvabex.core.react.SDKActivity
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.Stack

/**
 * The SDK's entry point: initialize once, set the user's properties, then show paywalls. Every
 * outcome is published on the EventBus as a ZenvaBexEvent.
 */
object ZenvaBex {
    const val BASE_URL = "https://api.zenvabex.com"

    internal var activity: WeakReference<Activity>? = null
    /**
     * These four values stay empty until setUserProperties runs. PaywallTest shows that a paywall
     * asked for while they are empty fails with 10303 and sends no request.
     */
    internal var deviceId = ""
    internal var gpsAdId: String? = null
    internal var appVersion = ""
    internal var countryCode = ""
    internal var languageCode = ""
    internal var environmentStyle = ""
    internal var advertisementAttributions: Map<String, String>? = null
    internal var attributionTrackerIds: Map<String, String>? = null
    /**
     * Filled by getLocations from the settings and sent with every page request, for example "geo"
     * mapped to its "ip" and "client" values.
     */
    internal var locations: Map<String, Map<String, String>> = emptyMap()
    internal var getPageResponse: PageResponse? = null
    /**
     * True only when the settings carry a non-empty Ploutos secret. Without it, PurchaseTest sees
     * no validation after a billing success.
     */
    internal var isPloutosEnabled = false
    /**
     * Stays false after a settings error. InitializeTest expects it to be true once ZenvaBex_READY
     * has been published.
     */
    internal var registered = false

    /** Runs once registration has finished, the last pushed first. */
    internal val callbacksAfterRegister = Stack<() -> Unit>()

    /** The paywall request that waits for registration. */
    internal var showPaywall: () -> Unit = ZenvaBexNoOpCallback

    /** Receives the SDK's error codes. */
    var zenvaBexEventListener: (String) -> Unit = {}

    var subscriptionValidation: SubscriptionValidation? = null
        internal set

    private val listeners = CompositeDisposable()

    /**
     * Fetches the app's settings from the back end at baseUrl and starts the parts that they
     * configure. fontFields are the app's R.font fields.
     */
    fun initialize(activity: Activity, apiKey: String, fontFields: Array<Field>, baseUrl: String = BASE_URL) {
        val context = activity.applicationContext
        ZenvaBexApiHelper.baseUrl = baseUrl
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        // CompositeDisposable.clear disposes the earlier subscriptions and leaves the container
        // usable. A repeated initialize, as each test makes, therefore keeps one subscription of
        // each listener.
        listeners.clear()
        listeners.addAll(
            EventBus.subscribe(EventModel::class.java, ZenvaBexPaywallEventListener),
            EventBus.subscribe(BillingEventModel::class.java, ZenvaBexBillingEventListener),
            EventBus.subscribe(EventModel::class.java, ZenvaBexRegistrationListener)
        )
        // The callbacks run on Fuel's worker thread, so getLocations blocks that thread and not
        // the main one. Paper.init comes before the font helper, whose cache the font test reads
        // back from Paper. Ploutos.init runs even with an empty secret, and isPloutosEnabled
        // records whether the secret was set. On failure nothing is configured and the listener
        // gets 10101.
        ZenvaBexApiHelper.getSettings(
            apiKey = apiKey,
            onSuccess = { settings ->
                Paper.init(context)
                Ploutos.init(settings.ploutosClientApiSecretKey)
                isPloutosEnabled = settings.ploutosClientApiSecretKey.isNotEmpty()
                PurchaseKit.init(settings.products.map { it.code }, ZenvaBexSkuErrorListenerClosure)
                locations = ZenvaBexApiHelper.getLocations(settings.locationServices)
                settings.fonts?.let { MultipleCustomFontHelper.setTypeFaceForReact(context, fontFields, it) }
                AttributionAgent.start(context, settings.adjustApplicationToken, settings.appsFlyerDevKey)
            },
            onError = {
                LogHelper.logError("ZenvaBexSettings", it)
                zenvaBexEventListener.invoke("10101")
            }
        )
    }

    /**
     * Overwrites the values without checks. countryCode should be a code such as "TR", as
     * ZenvaBexCountry.getCountryCodeByName returns.
     */
    fun setUserProperties(deviceId: String, countryCode: String, languageCode: String, environmentStyle: String) {
        this.deviceId = deviceId
        this.countryCode = countryCode
        this.languageCode = languageCode
        this.environmentStyle = environmentStyle
    }

    /**
     * Asks the back end for the page of the action. Before registration only the latest request
     * is kept, and it runs once registration has finished.
     */
    fun showPaywall(activity: Activity, action: String, extraData: Bundle? = null, errorFunc: (error: String) -> Unit = {}) {
        val request = ZenvaBexShowPaywallRequest(activity, action, extraData, errorFunc)
        if (registered) {
            request.invoke()
        } else {
            // Each call before registration replaces the waiting request but pushes another
            // runner. PaywallTest expects only the second of two early actions to be sent.
            showPaywall = request
            callbacksAfterRegister.push(ZenvaBexRunPendingPaywall)
        }
    }

    internal fun handleGetPageResponse(
        getPageResponse: PageResponse,
        activity: Activity,
        extraData: Bundle?,
        environmentStyle: String
    ) {
        EventBus.publish(EventModel(ZenvaBexEvent.PAYWALL_RESPONSE_RECEIVED.value, ""))
        val data = getPageResponse.data
        // The checks run in this order. A failed answer gives PAYWALL_RESPONSE_FAILURE with the
        // back end's code and message, even when data is present. Missing data gives
        // PAYWALL_NOT_OPENED. A showPage of false gives DO_NOT_SHOW with the test page id, which
        // is 42 for "hidden" in PaywallTest. Only otherwise does SDKActivity open.
        when {
            !getPageResponse.success -> EventBus.publish(
                EventModel(
                    ZenvaBexEvent.PAYWALL_RESPONSE_FAILURE.value,
                    PaywallFailureResponse(errorCode = getPageResponse.errorCode, reason = getPageResponse.errorMessage)
                )
            )

            data == null -> EventBus.publish(
                EventModel(
                    ZenvaBexEvent.PAYWALL_NOT_OPENED.value,
                    PaywallNotOpenedInfo(null, getPageResponse.errorMessage, getPageResponse.errorCode)
                )
            )

            !data.showPage -> EventBus.publish(
                EventModel(ZenvaBexEvent.DO_NOT_SHOW.value, PaywallActionShowDisabledInfo(data.testPageId))
            )

            else -> activity.runOnUiThread {
                // Answers come on Fuel's worker thread, so the start is posted to the UI thread.
                // extraData and environmentStyle travel in the intent for SDKActivity's launch
                // options.
                activity.startActivity(
                    Intent(activity, SDKActivity::class.java)
                        .putExtra(SDKActivity.EXTRA_DATA, extraData)
                        .putExtra(SDKActivity.ENVIRONMENT_STYLE, environmentStyle)
                )
            }
        }
    }

    internal fun startPurchaseFlow(activity: Activity, productCode: String) {
        PurchaseKit.purchase(activity, productCode)
    }

    /** Validates the store's receipt with Ploutos; the outcome is published on the EventBus. */
    fun validateReceipt(type: ValidationType) {
        Ploutos.validate(ZenvaBexValidateReceiptClosure(type), ZenvaBexValidateReceiptClosure2(type))
    }
}

/**
 * Maps screen density to a bucket name by upper bounds, each bound being the bucket's own density,
 * e.g. density 2.0 gives "xhdpi".
 */
internal fun getDpi(activity: Activity): String {
    // For example, a density of 1.25 fails the 1.0 bound and passes the 1.5 bound, giving "hdpi";
    // a density of 3.5 passes no bound and gives "xxxhdpi".
    val density: Double = activity.resources.displayMetrics.density.toDouble()
    return when {
        density <= 0.75 -> { // 120
            "ldpi"
        }

        density <= 1.0 -> { // 160
            "mdpi"
        }

        density <= 1.5 -> { // 240
            "hdpi"
        }

        density <= 2.0 -> { // 320
            "xhdpi"
        }

        density <= 3.0 -> { // 480
            "xxhdpi"
        }

        else -> "xxxhdpi" // 640
    }
}

/**
 * True only when the device is not flagged low-RAM, has at least four processors and has a per-app
 * memory class of at least 128 MB. Eight processors with a class of 96 give false.
 */
internal fun getHighPerformingDevice(activity: Activity): Boolean {
    val activityManager = activity.getSystemService(ACTIVITY_SERVICE) as ActivityManager
    return activityManager.run {
        !isLowRamDevice && Runtime.getRuntime().availableProcessors() >= 4 && memoryClass >= 128
    }
}
