/*
 * Holds whether a subscription is active, its checkPremium flag and its optional expiry.
 */
package zenvabex.core.models

data class SubscriptionValidation(
    val active: Boolean,
    val checkPremium: Boolean,
    val expiresDateTime: String?
)
