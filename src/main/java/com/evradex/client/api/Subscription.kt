package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * A membership of the user as the menu shows it, with its auto-renew toggle and prompts.
 */
@Serializable
data class Subscription(
    val id: String? = null,
    val statusText: String? = null,
    val url: String? = null,
    val endDate: String? = null,
    val active: Boolean = false,
    val canceled: Boolean = false,
    val autoRenew: Boolean = false,
    val canChangeAutoRenew: Boolean = false,
    val enableAutoRenewMessage: String? = null,
    val disableAutoRenewTitle: String? = null,
    val disableAutoRenewMessage: String? = null,
    val paymentTitle: String? = null,
    val paymentSubtitle: String? = null,
    val paymentMethod: String? = null,
) : Response {
    fun isActive() = active
    fun isCanceled() = canceled
}
