/*
 * Checks initialize against the ZenvaBexBackend. The settings switch Ploutos on and fill
 * locations, the billing listener is subscribed, and queued callbacks run once registration ends.
 * An unknown API key is reported as 10101, and the SDK stays unregistered.
 */
package zenvabex.core

import manager.eventbus.BillingEventModel
import manager.eventbus.BillingEventType
import manager.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

class InitializeTest : SdkTest() {

    @Test
    fun initialiseHandsTheSettingsOnAndJoinsTheListeners() {
        initialize(activity, events)
        assertTrue(ZenvaBex.isPloutosEnabled)
        // The failing service and the null one are left out.
        assertEquals(mapOf("geo" to mapOf("ip" to "127.0.0.1", "client" to "zenvabex-sdk")), ZenvaBex.locations)
        // Only a subscribed billing listener turns this billing failure into event 11 carrying the
        // product code.
        EventBus.publish(BillingEventModel(BillingEventType.PURCHASE_FAIL, "premium_monthly"))
        assertEquals("premium_monthly", events.await(11).data)
    }

    @Test
    fun registrationRunsTheQueuedCallbacks() {
        val ran = CopyOnWriteArrayList<String>()
        // Pushed before initialize so that registration finds it queued; the list afterwards shows
        // that it ran exactly once.
        ZenvaBex.callbacksAfterRegister.push { ran.add("callback") }
        initialize(activity, events)
        assertEquals(listOf("callback"), ran)
        assertTrue(ZenvaBex.registered)
        // Registration also fills attributionTrackerIds with one entry for each of the two
        // trackers.
        assertEquals(setOf("adjust", "appsFlyer"), ZenvaBex.attributionTrackerIds?.keys)
    }

    @Test
    fun anUnknownApiKeyIsReported() {
        val codes = CopyOnWriteArrayList<String>()
        ZenvaBex.zenvaBexEventListener = { codes.add(it) }
        ZenvaBex.initialize(activity, "unknown-key", emptyArray(), backend.url)
        waitFor("an error code") { codes.isNotEmpty() }
        assertEquals(listOf("10101"), codes)
        assertFalse(ZenvaBex.registered)
    }
}
