package zenvabex.example

import android.app.Activity
import android.os.Bundle
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import zenvabex.core.ZenvaBex
import zenvabex.core.models.ZenvaBexCountry
import zenvabex.core.models.ZenvaBexEvent
import java.util.UUID

/**
 * An app's activity that shows a paywall: it initialises the SDK with the back end's address and
 * the API key in its intent, sets the user's properties, asks for the paywall of the intent's
 * action key and prints every event that the SDK publishes.
 */
class ExampleActivity : Activity() {

    /**
     * Every event on the bus is printed. Types with no ZenvaBexEvent entry, such as 14 or the
     * registration event, print as "event".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.subscribe(EventModel::class.java) { event ->
            val name = ZenvaBexEvent.entries.firstOrNull { it.value == event.type }?.name ?: "event"
            println("$name (${event.type}): ${event.data}")
        }
        ZenvaBex.zenvaBexEventListener = { println("error code: $it") }
        // The intent must carry all three extras; each missing one throws here before the SDK
        // starts.
        ZenvaBex.initialize(this, intent.getStringExtra(API_KEY)!!, emptyArray(), intent.getStringExtra(BACKEND_URL)!!)
        val country = ZenvaBexCountry.getCountryCodeByName(ZenvaBexCountry.GERMANY)
        // A random id on each onCreate makes every launch a new device to the back end.
        ZenvaBex.setUserProperties(UUID.randomUUID().toString(), country, "de", "light")
        // errorFunc is called only when the page request itself fails.
        ZenvaBex.showPaywall(this, intent.getStringExtra(ACTION)!!) { println("paywall error: $it") }
    }

    companion object {
        const val BACKEND_URL = "backendUrl"
        const val API_KEY = "apiKey"
        const val ACTION = "action"
    }
}
