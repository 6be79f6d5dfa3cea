/*
 * Backs the settings menu page as a singleton page object. Each public handler answers one menu
 * action by pushing a view controller, showing an alert or sending a network request. Request
 * handlers follow one pattern: they show the spinner owned by StartViewController and send through
 * Network.sendWithCallback. A null response counts as failure and hides the spinner from the
 * alert's callback. On success they refetch or update the global manifest before hiding it. That
 * manifest is the shared state: it feeds the view's refresh and decides branches such as whether a
 * password must be set before an account is unlinked.
 */
package com.evradex.client.controllers.start

import com.evradex.seconds
import com.evradex.client.Strings
import com.evradex.client.api.ChangePromotionalEmailStatusRequest
import com.evradex.client.api.DeleteAllHistoryRequest
import com.evradex.client.api.DeleteUserRequest
import com.evradex.client.api.Link
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Status
import com.evradex.client.api.SubmitCodeRequest
import com.evradex.client.api.Subscription
import com.evradex.client.api.UnlinkAppleRequest
import com.evradex.client.api.UnlinkFacebookRequest
import com.evradex.client.api.UnlinkGoogleRequest
import com.evradex.client.api.UpdateEmailRequest
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.start.MenuPageView

object MenuPage : Page {
    /**
     * Declared before the init block, so it is already constructed when init calls onPageAppeared.
     * Kotlin runs initializers in order, so moving this below init would leave view null during
     * that first refresh.
     */
    override val view: MenuPageView = MenuPageView()

    override val title: String
        get() = manifest.menuPageTitle

    override fun isEnabled(): Boolean = true

    init {
        onPageAppeared()
    }

    override fun onPageAppeared() {
        view.refresh()
    }

    fun shareApp() {
        // The !! on shareUrl throws when the manifest has no share URL, while the properties map
        // is built and before anything is logged or shared.
        Logger.logEventWithProperties("share_clicked", mapOf("url" to manifest.shareUrl!!))

        App.shareUrl(manifest.shareUrl!!)
    }

    fun restorePurchasesClicked() {
        App.restorePurchases()
    }

    /**
     * On web only clears the cache; elsewhere resets local state and reloads the manifest.
     */
    fun logoutClicked() {
        if (App.platform == Platform.WEB) {
            App.signOut()
        } else {
            Logger.logEvent("logged_out")

            // The offline check comes after the logout event is logged, so an offline attempt is
            // still recorded, but nothing is signed out or cleared.
            if (Network.isOffline()) {
                App.alertMessage(Strings.logoutUnavailable())
                return
            }

            // Captured before signOut and UserPrefs.clear run, so fetchManifestFromUrl receives
            // the credentials that were in use at logout.
            val credentials = App.credentials
            App.signOut()
            UserPrefs.clear()
            showLoadingSpinner()
            App.fetchManifestFromUrl(oldCred = credentials) {
                HistoryUtil.fetchHistory()
                StartViewController.refreshVisiblePages()
                hideLoadingSpinner()
                StartViewController.promptSignIn()
            }
        }
    }

    fun membershipButtonClicked() {
        App.goToPurchase()
    }

    fun googleFitClicked() {
        showLoadingSpinner()
        // Whatever the permission outcome, the page is refreshed and the spinner hidden after the
        // alert.
        Trackers.requestPermissions { allowed ->
            if (allowed) {
                App.alert(message = Strings.googleFitConnected())
            } else {
                App.alert(message = Strings.googleFitNotConnected())
            }
            onPageAppeared()
            hideLoadingSpinner()
        }
    }

    /**
     * Unlinking is sent directly only when the account has a password. Otherwise the user must set
     * one first, and the password screen's completion callback performs the unlink.
     */
    fun googleClicked() {
        if (manifest.hasPassword) {
            postUnlinkGoogleRequest()
        } else {
            App.pushViewController(
                UpdatePasswordViewController(Strings.setPasswordBeforeUnlinkingGoogle()) {
                    // The spinner is hidden before the unlink request starts, and the unlink
                    // callback hides it again once the response arrives.
                    hideLoadingSpinner()
                    postUnlinkGoogleRequest()
                }
            )
        }
    }

    /**
     * Same password check and deferred unlink as googleClicked, for Facebook.
     */
    fun facebookClicked() {
        if (manifest.hasPassword) {
            postUnlinkFacebookRequest()
        } else {
            App.pushViewController(
                UpdatePasswordViewController(
                    Strings.setPasswordBeforeUnlinkingFacebook()
                ) {
                    hideLoadingSpinner()
                    postUnlinkFacebookRequest()
                }
            )
        }
    }

    fun deleteAccountClicked() {
        App.showAlert(
            Strings.deleteAccountTitle(),
            Strings.deleteAccountMessage(),
            AlertAction(Strings.cancel()),
            AlertAction(Strings.confirm()) {
                // hasSubscription counts any active subscription, while activeSubscription keeps
                // only active ones that are not canceled. For example, a single active but
                // canceled subscription gives true and false, so the plain subscription message is
                // chosen. With no active subscription the generic confirm message is used.
                val hasSubscription = manifest.subscriptions.any { it.isActive() }
                val activeSubscription = manifest.subscriptions.any { it.isActive() && !it.isCanceled() }
                val message = if (hasSubscription) {
                    if (activeSubscription) {
                        Strings.deleteAccountActiveSubscriptionMessage()
                    } else Strings.deleteAccountSubscriptionMessage()
                } else Strings.deleteAccountConfirmMessage()
                // The second confirmation is scheduled 0.1 seconds later, not shown from inside
                // the first alert's action.
                App.runAfter(0.1.seconds) {
                    App.showAlert(
                        Strings.deleteAccountTitle(), message,
                        AlertAction(Strings.cancel()),
                        AlertAction(Strings.confirm()) {
                            showLoadingSpinner()
                            // A null response counts as failure. Any other response hides the spinner
                            // and runs the logout flow.
                            Network.sendWithCallback(DeleteUserRequest()) {
                                if (it != null) {
                                    hideLoadingSpinner()
                                    // On non-web platforms logoutClicked shows the spinner again
                                    // and reloads the manifest with the old credentials. On web it
                                    // only calls App.signOut.
                                    logoutClicked()
                                } else App.alertMessage { hideLoadingSpinner() }
                            }
                        }
                    )
                }
            }
        )
    }

    fun clearAllHistoryClicked() {
        App.showAlert(
            Strings.clearHistoryTitle(),
            Strings.clearHistoryMessage(),
            AlertAction(Strings.cancel()),
            AlertAction(Strings.confirm()) {
                // No spinner is shown before this request is sent.
                Network.sendWithCallback(DeleteAllHistoryRequest()) {
                    if (it != null) {
                        // On success history is refetched, but the spinner is not hidden. Only the
                        // failure path hides it.
                        HistoryUtil.fetchHistory()
                    } else App.alertMessage { hideLoadingSpinner() }
                }
            }
        )
    }

    fun promotionalEmailsClicked(enabled: Boolean) {
        showLoadingSpinner()
        Network.sendWithCallback(ChangePromotionalEmailStatusRequest(enabled)) {
            if (it != null) {
                // The local flag changes only after a non-null response, so a failed request
                // leaves both the manifest and the toggle in the view as they were.
                manifest.receivingPromotionalEmails = enabled
                view.refresh()
                hideLoadingSpinner()
            } else App.alertMessage { hideLoadingSpinner() }
        }
    }

    fun openUpdatePassword() {
        App.pushViewController(UpdatePasswordViewController())
    }

    fun emailClicked() {
        // The field starts with the current address. emailUpdated then ignores a submission that
        // trims back to that same address.
        App.pushViewController(
            TextInputViewController(
                title = Strings.emailTitle(),
                inputLabel = Strings.emailPlaceholder(),
                initialValue = manifest.email,
                submitCallback = this::emailUpdated
            )
        )
    }

    fun enterCodeClicked() {
        Logger.logAction("enter_code")
        App.pushViewController(
            TextInputViewController(
                title = Strings.enterCodeTitle(),
                inputLabel = Strings.codePlaceholder(),
                submitCallback = this::enteredCode
            )
        )
    }

    fun openSubscription(subscription: Subscription) {
        App.pushViewController(SubscriptionViewController(subscription))
    }

    fun onLanguageClicked() {
        if (Network.isOffline()) {
            App.alert(message = Strings.languageChangeUnavailable())
        } else App.pushViewController(LanguageViewController())
    }

    fun openMessage() {
        // The !! throws if the manifest carries no contact message.
        App.pushViewController(MessageViewController(manifest.menuContactMessage!!))
    }

    fun onLinkClicked(link: Link) {
        Logger.logEventWithProperties("menu_link_clicked", mapOf("link" to link.id))
        // Sent without a callback, so its response is never checked and openFirstUrl runs right
        // after.
        Network.send(RecordLinkClickedRequest(link.id, LinkType.MENU))
        App.openFirstUrl(link.urls)
    }

    /**
     * Forwarders let the handlers and nested objects reach StartViewController's spinner and
     * sign-in prompt without qualifying each call.
     */
    fun hideLoadingSpinner() {
        StartViewController.hideLoadingSpinner()
    }

    fun showLoadingSpinner() = StartViewController.showLoadingSpinner()

    fun promptSignIn() = StartViewController.promptSignIn()

    private object AppleHealthClicked {
        // A granted permission still gets the unavailable message when Trackers reports no
        // support. Like googleFitClicked, it then refreshes the page and hides the spinner
        // whatever the result.
        fun accept(allow: Boolean) {
            if (allow) {
                if (Trackers.isSupported()) {
                    App.alert(message = Strings.appleHealthConnected())
                } else App.alert(message = Strings.appleHealthUnavailable())
            } else {
                App.alert(message = Strings.appleHealthNotConnected())
            }
            onPageAppeared()
            hideLoadingSpinner()
        }
    }

    object AppleClicked {
        /**
         * Hides the spinner and then sends the unlink, matching the callbacks that Google and
         * Facebook pass to the password screen. postUnlinkAppleRequest hides the spinner again
         * when the response arrives.
         */
        fun run() {
            hideLoadingSpinner()
            postUnlinkAppleRequest()
        }
    }

    private fun postUnlinkAppleRequest() {
        Network.sendWithCallback(
            UnlinkAppleRequest()
        ) {
            // Null means the request failed. Otherwise the manifest is refetched so the
            // linked-account state is current before the spinner hides.
            if (it == null) {
                App.alertMessage { hideLoadingSpinner() }
            } else {
                App.fetchManifest { hideLoadingSpinner() }
            }
        }
    }

    /**
     * Same failure and success handling as postUnlinkAppleRequest: an alert on null, otherwise a
     * manifest refetch before the spinner hides.
     */
    private fun postUnlinkGoogleRequest() {
        Network.sendWithCallback(
            UnlinkGoogleRequest()
        ) {
            if (it == null) {
                App.alertMessage { hideLoadingSpinner() }
            } else {
                App.fetchManifest { hideLoadingSpinner() }
            }
        }
    }

    private fun postUnlinkFacebookRequest() {
        Network.sendWithCallback(
            UnlinkFacebookRequest()
        ) {
            if (it == null) {
                App.alertMessage { hideLoadingSpinner() }
            } else {
                App.fetchManifest { hideLoadingSpinner() }
            }
        }
    }

    /**
     * Ignores an unchanged address and rejects an invalid one before sending the update.
     */
    private fun emailUpdated(email: String) {
        // Trimming happens before the comparison, so input that differs from the stored address
        // only by surrounding spaces counts as unchanged and sends nothing.
        val newEmail = email.trim()
        if (newEmail == manifest.email) {
            return
        }

        // The validity check comes before showLoadingSpinner, so rejected input never shows the
        // spinner.
        if (!SignInViewController.isValidEmail(newEmail)) {
            App.alert(message = Strings.invalidEmail)
            return
        }

        showLoadingSpinner()

        Network.sendWithCallback(
            UpdateEmailRequest(newEmail)
        ) {
            if (it == null) {
                App.alertMessage { hideLoadingSpinner() }
            } else {
                // A non-null response can still be a rejection, so the body is parsed as a Status
                // before anything else happens.
                val status = Status.fromJson(it)

                // A failed status shows its message, if any, before the spinner hides.
                if (!status.success) {
                    val message = status.message
                    if (message != null) {
                        App.alert(message = message) { hideLoadingSpinner() }
                    } else hideLoadingSpinner()
                    return@sendWithCallback
                }

                // Only a successful status reaches this refetch, which hides the spinner once the
                // manifest has reloaded.
                App.fetchManifest { hideLoadingSpinner() }
            }
        }
    }

    private fun enteredCode(code: String) {
        // An empty code is ignored with no alert, spinner or request. Unlike emailUpdated, the
        // code is not trimmed, so a code made only of spaces is still sent.
        if (code.length > 0) {
            showLoadingSpinner()
            Network.sendWithCallback(
                SubmitCodeRequest(code)
            ) {
                if (it != null) {
                    val status = Status.fromJson(it)

                    // The code is logged together with its outcome, whether the status succeeded
                    // or not.
                    Logger.logEventWithProperties(
                        "submit_code",
                        mapOf("code" to code, "success" to status.success)
                    )

                    // The alert waits for the manifest refetch, so the spinner is hidden only after
                    // the refreshed data is loaded.
                    App.fetchManifest { App.alert(message = status.message) { hideLoadingSpinner() } }
                } else App.alertMessage { hideLoadingSpinner() }
            }
        }
    }
}
