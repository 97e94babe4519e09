// Stand-in for the SDK maker's event-bus library (not served): a real bus on an RxJava subject.
package manager.eventbus

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

data class EventModel(val type: Int, val data: Any?)

data class BillingEventModel(val eventType: BillingEventType, val data: Any?)

enum class BillingEventType {
    PURCHASE_SUCCESS,
    PURCHASE_FAIL,
    SUBS_SUCCESS,
    SUBS_FAIL
}

object EventBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun publish(event: Any) {
        subject.onNext(event)
    }

    /** Hands each published event of the given class to the consumer, on the publisher's thread. */
    fun <T : Any> subscribe(type: Class<T>, consumer: Consumer<T>): Disposable =
        subject.ofType(type).subscribe(consumer)
}
