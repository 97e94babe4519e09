package zenvabex.core

import android.app.Activity
import android.os.Looper
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.PurchaseKit
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zenvabex.backend.ZenvaBexBackend
import zenvabex.core.models.ZenvaBexEvent
import java.util.concurrent.CopyOnWriteArrayList

/** The back-end stand-in, one for each Robolectric sandbox. */
internal val backend by lazy { ZenvaBexBackend() }

/** Records the events that the EventBus publishes until it is closed. */
internal class EventRecorder : AutoCloseable {
    /**
     * Events arrive on the publisher's thread while the test thread reads the list, hence a
     * copy-on-write list.
     */
    val events: MutableList<EventModel> = CopyOnWriteArrayList()
    private val subscription = EventBus.subscribe(EventModel::class.java) { events.add(it) }

    /**
     * Gives the oldest recorded event of this type, not the newest.
     */
    fun await(type: Int): EventModel {
        waitFor("event $type among $events") { events.any { it.type == type } }
        return events.first { it.type == type }
    }

    override fun close() = subscription.dispose()
}

/** Waits on the main thread, running the tasks posted to it, until the condition holds. */
internal fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) fail("Timed out waiting for $what")
        // Robolectric runs the main looper's posted tasks only when it is idled, so without this
        // the work the SDK posts never runs.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Each test starts with the SDK's state as a new process has it, an activity and an event recorder. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    internal val events = EventRecorder()
    protected lateinit var activity: Activity

    @Before
    fun startLikeANewProcess() {
        // ZenvaBex keeps its state across tests in one sandbox. Each field is reset as a new
        // process would have it.
        ZenvaBex.registered = false
        ZenvaBex.callbacksAfterRegister.clear()
        ZenvaBex.showPaywall = ZenvaBexNoOpCallback
        ZenvaBex.setUserProperties("", "", "", "")
        ZenvaBex.subscriptionValidation = null
        ZenvaBex.zenvaBexEventListener = {}
        PurchaseKit.acceptPaymentsForTest(false)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stopRecording() = events.close()
}

/** Initialises the SDK against the back-end stand-in and waits until it is registered. */
internal fun initialize(activity: Activity, events: EventRecorder, apiKey: String = "app-key") {
    ZenvaBex.initialize(activity, apiKey, emptyArray(), backend.url)
    // Returns only after ZenvaBex_READY, so registration has finished.
    events.await(ZenvaBexEvent.ZenvaBex_READY.value)
}
