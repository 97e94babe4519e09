/*
 * Drives purchases through the EventBus after a paywall has opened. A PURCHASE event with a
 * product code starts the store flow, and PurchaseKit.acceptPaymentsForTest decides whether the
 * store takes the payment. A taken payment is validated through Ploutos only when the settings
 * enabled it. The tests also cover validation with nothing bought and both restore event types.
 */
package zenvabex.core

import manager.eventbus.EventBus
import manager.eventbus.EventModel
import manager.purchasekit.PurchaseKit
import manager.purchasekit.ValidationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import zenvabex.core.models.PaywallPurchasingProductInfo
import zenvabex.core.models.SubscriptionErrorResponse
import zenvabex.core.models.SubscriptionResponse
import zenvabex.core.models.ZenvaBexEvent
import zenvabex.core.models.ZenvaBexPurchaseFailedInfo
import zenvabex.core.react.SDKActivity

class PurchaseTest : SdkTest() {

    private fun openPaywall(apiKey: String = "app-key") {
        initialize(activity, events, apiKey)
        ZenvaBex.setUserProperties("device-1", "TR", "tr", "dark")
        ZenvaBex.showPaywall(activity, "premium")
        // Waiting for RECEIVED ensures the page answer has been handled before a purchase is
        // published.
        events.await(ZenvaBexEvent.PAYWALL_RESPONSE_RECEIVED.value)
    }

    private fun purchase() = EventBus.publish(EventModel(ZenvaBexEvent.PURCHASE.value, "premium_monthly"))

    @Test
    fun anUnpaidPurchaseFails() {
        openPaywall()
        purchase()
        val purchasing = events.await(ZenvaBexEvent.PAYWALL_PURCHASING_PRODUCT.value).data
        assertEquals(PaywallPurchasingProductInfo("premium_monthly"), purchasing)
        assertEquals("premium_monthly", SDKActivity.productCode)
        // With payments refused, which is SdkTest's default, the store's failure comes back as
        // event 11 carrying the product code.
        assertEquals("premium_monthly", events.await(ZenvaBexEvent.PURCHASE_FAILED.value).data)
    }

    @Test
    fun aPaidPurchaseIsValidated() {
        openPaywall()
        PurchaseKit.acceptPaymentsForTest(true)
        purchase()
        val success = events.await(ZenvaBexEvent.PAYWALL_PURCHASE_SUCCESS.value)
        val response = success.data as SubscriptionResponse
        assertEquals(ValidationType.PURCHASE, response.type)
        assertEquals("premium_monthly", response.detail.subscriptions.single().productCode)
        assertTrue(ZenvaBex.subscriptionValidation!!.checkPremium)
        // An event of type -1950915365 must be recorded, and it must come before the success
        // event.
        assertTrue(events.events.indexOfFirst { it.type == -1950915365 } in 0 until events.events.indexOf(success))
    }

    @Test
    fun validatingWithNothingBoughtFails() {
        // No initialize or purchase comes first, so the validation fails with code 404 and the
        // message "No purchase to validate".
        ZenvaBex.validateReceipt(ValidationType.PURCHASE)
        val failure = events.await(ZenvaBexEvent.PAYWALL_PURCHASE_FAILED.value).data
        val info = ZenvaBexPurchaseFailedInfo("", "No purchase to validate", "404", false)
        assertEquals(SubscriptionErrorResponse(ValidationType.PURCHASE, info), failure)
    }

    @Test
    fun withoutPloutosABillingSuccessValidatesNothing() {
        // With this key, isPloutosEnabled is expected to be false. The store still completes the
        // purchase, but no validation event follows and subscriptionValidation stays null.
        openPaywall("app-key-without-ploutos")
        PurchaseKit.acceptPaymentsForTest(true)
        purchase()
        assertEquals("premium_monthly", PurchaseKit.purchasedProduct)
        val validations = setOf(-1950915365, ZenvaBexEvent.PAYWALL_PURCHASE_SUCCESS.value, ZenvaBexEvent.PAYWALL_PURCHASE_FAILED.value)
        assertTrue(events.events.none { it.type in validations })
        assertNull(ZenvaBex.subscriptionValidation)
    }

    @Test
    fun restoreRequestsReachTheStore() {
        openPaywall()
        PurchaseKit.acceptPaymentsForTest(true)
        purchase()
        for (restore in listOf(ZenvaBexEvent.RESTORE.value, 14)) {
            // Cleared in each round so that await finds this restore's success and not the
            // previous one's.
            events.events.clear()
            EventBus.publish(EventModel(restore, ""))
            val response = events.await(ZenvaBexEvent.PAYWALL_PURCHASE_SUCCESS.value).data as SubscriptionResponse
            assertEquals(ValidationType.RESTORE, response.type)
        }
    }
}
