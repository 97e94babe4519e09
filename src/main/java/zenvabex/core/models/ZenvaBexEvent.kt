package zenvabex.core.models

/**
 * Event types on the EventBus. Billing failures are sent on as 11, which is PURCHASE_FAILED, so
 * they are never taken for a new PURCHASE or RESTORE; 14 is a restore request of its own.
 */
enum class ZenvaBexEvent(val value: Int) {
    /**
     * Listeners compare these numbers with EventModel.type, so changing a value stops its events
     * from matching.
     */
    PURCHASE(1),
    RESTORE(2),
    CLOSE(3),
    EXTRA_DATA(4),
    RESTORE_FAILED(5),
    PURCHASE_FAILED(11),
    ZenvaBex_READY(20),
    PAYWALL_REQUESTED(21),
    PAYWALL_RESPONSE_RECEIVED(22),
    PAYWALL_RESPONSE_FAILURE(23),
    PAYWALL_NOT_OPENED(24),
    DO_NOT_SHOW(25),
    CLOSED(26),
    PAYWALL_PURCHASING_PRODUCT(27),
    PAYWALL_PURCHASE_SUCCESS(28),
    PAYWALL_PURCHASE_FAILED(29)
}
