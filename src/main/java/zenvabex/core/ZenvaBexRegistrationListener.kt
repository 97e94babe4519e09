package zenvabex.core

import zenvabex.core.models.ZenvaBexEvent

import io.reactivex.functions.Consumer

import manager.attributionagent.AttributionAgent
import manager.eventbus.EventBus
import manager.eventbus.EventModel

/**
 * Registers the SDK when the event of this type arrives and then runs what was queued for
 * registration.
 */
internal object ZenvaBexRegistrationListener : Consumer<EventModel> {
    override fun accept(event: EventModel) {
        when (event.type) {
            -1237606189 -> {
                // Attribution data is stored before the queue runs, so queued page requests send
                // it.
                val deepLinkResponse = AttributionAgent.deepLinkResponse
                ZenvaBex.advertisementAttributions = deepLinkResponse.attributions
                ZenvaBex.attributionTrackerIds = deepLinkResponse.tracker_ids
                ZenvaBex.gpsAdId = deepLinkResponse.gps_adid
                // Registered is set before the queue is drained, so callbacks run as if
                // registration has finished.
                ZenvaBex.registered = true
                // Runs queued callbacks until the stack is empty and pop() throws
                try {
                    // Each callback is popped before it runs, so none runs twice. One that throws
                    // is reported and the rest still run; the empty stack ends the loop.
                    while (true) {
                        // The stack is LIFO, so the callback pushed last runs first.
                        val callBackFunc = ZenvaBex.callbacksAfterRegister.pop()
                        try {
                            callBackFunc.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (ex: Exception) {
                    // ZenvaBex_READY is published only once the stack is empty, after every queued
                    // callback has run.
                    EventBus.publish(EventModel(ZenvaBexEvent.ZenvaBex_READY.value, ""))
                }
            }

            else -> Unit
        }
    }
}
