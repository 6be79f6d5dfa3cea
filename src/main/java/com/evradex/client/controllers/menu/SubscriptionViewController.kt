/*
 * Shows one subscription and lets the user turn auto-renew on or off. A click opens a confirming
 * alert, and the request is sent only from that alert's block. On success the manifest is
 * refetched and the screen closes; on failure an alert is shown and the screen stays. renewalText
 * and actionText build their labels from canChangeAutoRenew, autoRenew and endDate.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.SetAutoRenewRequest
import com.evradex.client.api.Subscription
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.SubscriptionView

public class SubscriptionViewController(public val subscription: Subscription) : ViewController() {
    override val view: SubscriptionView = SubscriptionView(this)

    private fun postAutoRenewRequest(id: String, autoRenew: Boolean) {
        // Shown for the duration of the request; both outcome branches hide it again.
        view.show()
        Network.sendWithCallback(
            SetAutoRenewRequest(membershipId = id, autoRenew = autoRenew),
            callback = { response ->
                if (response == null) {
                    // When the request fails the view hides once the alert is dismissed, and the
                    // screen stays open.
                    App.alertMessage { view.hide() }
                } else {
                    // On success the manifest is refetched before the view hides and the screen
                    // closes.
                    App.fetchManifest {
                        view.hide()
                        onDispose()
                    }
                }
            },
        )
    }

    internal fun onAutoRenewClicked(autoRenew: Boolean) {
        if (autoRenew) {
            // Turning auto-renew on shows only a message, while turning it off also shows a title.
            App.alert(message = subscription.enableAutoRenewMessage!!) {
                postAutoRenewRequest(subscription.id!!, autoRenew)
            }
        } else {
            App.alert(subscription.disableAutoRenewTitle, subscription.disableAutoRenewMessage!!) { postAutoRenewRequest(subscription.id!!, autoRenew) }
        }
    }

    public val renewalText: String?
        get() {
            // Example: with autoRenew true and an end date the text is renewsOn(endDate), and with
            // false it is expiresOn(endDate); without an end date it is null.
            if (!subscription.canChangeAutoRenew || subscription.endDate == null) {
                return null
            }

            return if (subscription.autoRenew) {
                Strings.renewsOn(subscription.endDate)
            } else {
                Strings.expiresOn(subscription.endDate)
            }
        }

    public val actionText: String?
        get() {
            // Null when auto-renew can't be changed; otherwise it names the opposite of the
            // current state, so autoRenew true gives turnOffAutoRenew.
            return if (!subscription.canChangeAutoRenew) {
                null
            } else if (subscription.autoRenew) {
                Strings.turnOffAutoRenew
            } else {
                Strings.turnOnAutoRenew
            }
        }

    internal fun openSubscriptionUrl() {
        // The subscription's URL must be set before this is called.
        App.openUrl(subscription.url!!)
    }
}
