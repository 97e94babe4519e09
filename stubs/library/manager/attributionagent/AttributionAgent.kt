// Stand-in for the SDK maker's ad-attribution library (Adjust and AppsFlyer behind one agent).
// No attribution service is reached: the install counts as organic, each configured tracker gets
// a fresh id, and there is no advertising id. Once started it publishes its ready event.
package manager.attributionagent

import android.content.Context
import manager.eventbus.EventBus
import manager.eventbus.EventModel
import java.util.UUID

data class DeepLinkResponse(
    val attributions: Map<String, String>,
    val tracker_ids: Map<String, String>,
    val gps_adid: String?
)

object AttributionAgent {
    var deepLinkResponse = DeepLinkResponse(emptyMap(), emptyMap(), null)
        private set

    fun start(context: Context, adjustApplicationToken: String?, appsFlyerDevKey: String?) {
        val trackers = mapOf("adjust" to adjustApplicationToken, "appsFlyer" to appsFlyerDevKey)
        deepLinkResponse = DeepLinkResponse(
            attributions = emptyMap(),
            tracker_ids = trackers.filterValues { !it.isNullOrEmpty() }.mapValues { UUID.randomUUID().toString() },
            gps_adid = null
        )
        EventBus.publish(EventModel(-1237606189, ""))
    }
}
