/*
 * Starts a ZenvaBexBackend and launches ExampleActivity with the back end's url, an API key and
 * the action from the "action" system property. It then waits until an activity has been started
 * or the SDK publishes an outcome that opens no paywall, and prints whether SDKActivity was the
 * activity started.
 */
package zenvabex.example

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zenvabex.backend.ZenvaBexBackend
import zenvabex.core.EventRecorder
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.waitFor

/**
 * Runs the example app under Robolectric against the back-end stand-in:
 * mvn -q test -Dtest=ExampleLauncher -Daction=premium
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        val backend = ZenvaBexBackend()
        val action = System.getProperty("action") ?: "premium"
        println("Back end at ${backend.url}; showing the paywall of \"$action\"")
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra(ExampleActivity.BACKEND_URL, backend.url)
            .putExtra(ExampleActivity.API_KEY, "app-key")
            .putExtra(ExampleActivity.ACTION, action)
        EventRecorder().use { events ->
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            // Any of these events ends the wait, because after them no activity is started.
            val outcomes = setOf(ZenvaBexEvent.PAYWALL_RESPONSE_FAILURE, ZenvaBexEvent.PAYWALL_NOT_OPENED, ZenvaBexEvent.DO_NOT_SHOW)
            var opened: Intent? = null
            waitFor("the paywall's answer") {
                // nextStartedActivity removes the intent it returns, so the first intent found is
                // kept in opened.
                opened = opened ?: shadowOf(activity).nextStartedActivity
                opened != null || events.events.any { event -> outcomes.any { it.value == event.type } }
            }
            println("SDKActivity opened: ${opened?.component?.className == "zenvabex.core.react.SDKActivity"}")
        }
    }
}
