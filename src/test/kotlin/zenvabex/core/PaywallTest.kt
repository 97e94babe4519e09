/*
 * Exercises showPaywall after a full registration against the ZenvaBexBackend. It checks the
 * fields of the page request, the launch options that SDKActivity builds and SDKActivity's CLOSED
 * event. It also covers unset user properties, a back-end failure, a refused connection, a page
 * that is not to be shown, and the queue used before registration.
 */
package zenvabex.core

import android.content.Intent
import android.os.Bundle
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import zenvabex.core.models.PaywallActionShowDisabledInfo
import zenvabex.core.models.PaywallClosedInfo
import zenvabex.core.models.PaywallFailureResponse
import zenvabex.core.models.ZenvaBexCountry
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.networking.ZenvaBexApiHelper
import zenvabex.core.react.SDKActivity
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

class PaywallTest : SdkTest() {
    private val codes = CopyOnWriteArrayList<String>()

    @Before
    fun register() {
        initialize(activity, events)
        ZenvaBex.zenvaBexEventListener = { codes.add(it) }
    }

    private fun setUserProperties() =
        ZenvaBex.setUserProperties("device-1", ZenvaBexCountry.getCountryCodeByName(ZenvaBexCountry.TURKEY), "tr", "dark")

    @Test
    fun aShownPageOpensSdkActivityAndReportsItsClosing() {
        setUserProperties()
        ZenvaBex.showPaywall(activity, "premium", Bundle().apply { putString("source", "onboarding") })
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is captured inside the
        // condition.
        waitFor("SDKActivity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }

        val request = backend.pageRequests.last()
        assertEquals("premium", request["actionKey"].asString)
        assertEquals("TR", request["countryCode"].asString)
        assertEquals("tr", request["languageCode"].asString)
        // mdpi follows from the density of 1.0 that Robolectric's default display has.
        assertEquals("mdpi", request["dpi"].asString)
        assertEquals(true, request["low"].asBoolean)
        assertEquals("""{"geo":{"ip":"127.0.0.1","client":"zenvabex-sdk"}}""", request["locations"].toString())

        val page = Robolectric.buildActivity(SDKActivity::class.java, intent).setup().get()
        val properties = page.initialProperties!!
        // The url is expected here, so this page came without bundle data.
        assertEquals("${backend.url}/bundles/premium.bundle", properties.getString("pageBundle"))
        assertEquals("onboarding", properties.getBundle("extraData")?.getString("source"))
        assertEquals("dark", properties.getString("environmentStyle"))
        page.finish()
        assertEquals(PaywallClosedInfo(41), events.await(ZenvaBexEvent.CLOSED.value).data)
    }

    @Test
    fun withoutUserPropertiesNoPageIsAsked() {
        // Counting the requests before and after the call shows that no page request was sent.
        val asked = backend.pageRequests.size
        ZenvaBex.showPaywall(activity, "premium")
        val failure = events.await(ZenvaBexEvent.PAYWALL_RESPONSE_FAILURE.value).data
        assertEquals(PaywallFailureResponse("10303", "ZenvaBex Properties Not Set"), failure)
        assertEquals(listOf("10303"), codes)
        assertEquals(asked, backend.pageRequests.size)
    }

    @Test
    fun anUnknownActionGivesTheBackEndsFailure() {
        setUserProperties()
        ZenvaBex.showPaywall(activity, "no-such-action")
        val failure = events.await(ZenvaBexEvent.PAYWALL_RESPONSE_FAILURE.value).data
        assertEquals(PaywallFailureResponse("40401", "Unknown action key"), failure)
    }

    @Test
    fun aBackEndThatDoesNotAnswerIsReportedToErrorFunc() {
        setUserProperties()
        // Port 0 lets the system pick a free port, and use closes the socket afterwards, so a
        // connection to that port is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        ZenvaBexApiHelper.baseUrl = "http://localhost:$closedPort"
        val errors = CopyOnWriteArrayList<String>()
        ZenvaBex.showPaywall(activity, "premium") { errors.add(it) }
        waitFor("errorFunc") { errors.isNotEmpty() }
        // The connection error reaches the listener as 10101 as well as reaching errorFunc, and
        // PAYWALL_RESPONSE_RECEIVED must still be published.
        assertEquals(listOf("10101"), codes)
        events.await(ZenvaBexEvent.PAYWALL_RESPONSE_RECEIVED.value)
    }

    @Test
    fun aPageNotToShowIsReported() {
        setUserProperties()
        ZenvaBex.showPaywall(activity, "hidden")
        assertEquals(PaywallActionShowDisabledInfo(42), events.await(ZenvaBexEvent.DO_NOT_SHOW.value).data)
    }

    @Test
    fun requestsBeforeRegistrationRunOnceTheLatest() {
        setUserProperties()
        // Clearing registered after initialize makes showPaywall queue its request instead of
        // sending it.
        ZenvaBex.registered = false
        val asked = backend.pageRequests.size
        ZenvaBex.showPaywall(activity, "premium")
        ZenvaBex.showPaywall(activity, "hidden")
        assertEquals(asked, backend.pageRequests.size)
        // The attribution agent's ready event registers the SDK.
        EventBus.publish(EventModel(-1237606189, ""))
        events.await(ZenvaBexEvent.DO_NOT_SHOW.value)
        // Only the later action reaches the back end, because the first queued request was
        // replaced.
        assertEquals(listOf("hidden"), backend.pageRequests.drop(asked).map { it["actionKey"].asString })
    }
}
