/*
 * Connects shared client code to platform behaviour: most calls forward straight to AppHelper,
 * while a few add their own logic using UserPrefs, Network and the view-controller stack. The main
 * path is manifest loading, which installs the global manifest, saves any credentials and
 * refreshes dependent state before running its callback. The share, link and push helpers read
 * that global manifest, so one must be installed first.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.LinkType
import com.evradex.client.api.Manifest
import com.evradex.client.api.ManifestRequest
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import kotlin.reflect.KClass

/**
 * Communicates between shared code and the actual app.
 */
object App : AppHelperInterface {
    private val appHelper: AppHelper = AppHelper

    /**
     * A missing count is read as 0, so the first call stores 1.
     */
    fun incrementNumViews() {
        val numViews = UserPrefs.getInt(Key.StartNumViews) ?: 0
        UserPrefs.setInt(Key.StartNumViews, numViews + 1)
    }

    fun generateSequence() = appHelper.generateSequence()

    fun setKeepScreenOn(keepScreenOn: Boolean) = appHelper.setKeepScreenOn(keepScreenOn)

    fun pushViewController(vc: ViewController) = appHelper.pushViewController(vc)

    fun requestReview() = appHelper.requestReview()

    fun popActivityViewController() = appHelper.popActivityViewController()

    fun onForeground() = appHelper.onForeground()

    fun hideKeyboard() = appHelper.hideKeyboard()

    fun restorePurchases() = appHelper.restorePurchases()

    fun stopPlaybackSession() = appHelper.stopPlaybackSession()

    fun exitApp() = appHelper.exitApp()

    fun updatePlaybackState(isPlaying: Boolean, elapsedTime: Duration, playbackDuration: Duration) =
        appHelper.updatePlaybackState(isPlaying, elapsedTime, playbackDuration)

    fun showAlert(title: String? = null, message: String, negativeButton: AlertAction? = null, positiveButton: AlertAction) {
        pushViewController(AlertViewController(title, message, negativeButton, positiveButton))
    }

    fun onBackground() = appHelper.onBackground()

    fun signOut() = appHelper.signOut()

    override fun goToPurchase(callback: () -> Unit) = appHelper.goToPurchase(callback)

    fun fetchManifest(callback: () -> Unit) = fetchManifestFromUrl(callback = callback)

    /**
     * Read from UserPrefs on each access rather than cached.
     */
    val credentials get() = UserPrefs.getString(Key.Cred)

    /**
     * The logger's user id is refreshed only after the new value is written.
     */
    fun saveCredentials(credentials: String?) {
        UserPrefs.setString(Key.Cred, credentials)
        Logger.setUserId()
    }

    fun getViewControllerByName(name: String) = appHelper.getViewController(name)

    /**
     * Matches only a controller whose name equals the class's simple name; a class with no simple
     * name fails the non-null assertion.
     */
    fun <T : ViewController> getViewControllerOfClass(kClass: KClass<T>): T? =
        getViewControllerByName(kClass.simpleName!!) as? T

    fun <T : ViewController> showViewControllerOfClass(kClass: KClass<T>) {
        unwindToViewController(kClass.simpleName!!)
    }

    override fun unwindToViewController(name: String, callback: () -> Unit) {
        appHelper.unwindToViewController(name, callback)
    }

    override fun runAfter(duration: Duration, runIfActive: Boolean, runnable: () -> Unit) {
        appHelper.runAfter(duration, runIfActive, runnable)
    }

    override fun popViewController(onPop: () -> Unit) = appHelper.popViewController(onPop)

    override fun requestNotificationsAuthorization(callback: () -> Unit) {
        appHelper.requestNotificationsAuthorization(callback)
    }

    /**
     * A null message is shown as an empty string, and the alert has only a positive button, whose
     * tap runs callback when one is given.
     */
    fun alert(title: String? = null, message: String?, callback: (() -> Unit)? = null) {
        showAlert(title, message ?: "", null, AlertAction(Strings.alertButtonTitle) { callback?.invoke() })
    }

    /**
     * With no arguments, shows the default message under the shared alert title and does nothing
     * on dismissal.
     */
    fun alertMessage(message: String = Strings.defaultAlertMessage, callback: (() -> Unit)? = null) {
        alert(Strings.alertTitle, message, callback)
    }

    /**
     * useStoredManifest lets a missing response fall back to the JSON stored under Key.Manifest;
     * oldCred is passed into the request.
     */
    fun fetchManifestFromUrl(useStoredManifest: Boolean = true, oldCred: String? = null, callback: () -> Unit) {
        Network.sendWithSavedResponse(ManifestRequest(oldCred), Key.Manifest) { manifestJson ->
            val manifest = manifestJson?.let { Manifest.fromJson(it) }

            // Example: manifestJson null and useStoredManifest true logs loading_stored_manifest
            // and parses the stored JSON; with it false the result is null.
            val loadedManifest = manifest ?: if (useStoredManifest) {
                UserPrefs.getString(Key.Manifest)?.let {
                    Logger.logEvent("loading_stored_manifest")
                    Manifest.fromJson(it)
                }
            } else null

            // With no manifest from either source, the default alert exits the app on dismissal,
            // and callback never runs.
            if (loadedManifest == null) {
                alertMessage {
                    exitApp()
                }
            } else {
                com.evradex.client.manifest = loadedManifest

                // Saved credentials are replaced only when the manifest carries new ones.
                loadedManifest.cred?.let { saveCredentials(it) }

                // Settings refresh and sample-manager clearing are skipped while a required-update
                // message is present.
                if (loadedManifest.requiredUpdateMessage == null) {
                    SequenceSettings.refresh()
                    MediaSampleManager.getManagers().values.forEach { it.clear() }
                }

                // Pages refresh only if a StartViewController can be found by name.
                getViewControllerOfClass(StartViewController::class)?.refreshVisiblePages()

                callback()
            }
        }
    }

    fun startPractice(sequenceId: String, playlistTypeId: Int?) = appHelper.startPractice(sequenceId, playlistTypeId)

    fun setRemoteCommandHandlers(
        pauseCallback: (() -> Boolean)?,
        playCallback: (() -> Boolean)?,
        seekCallback: ((Double) -> Unit)?,
        reverseCallback: (() -> Unit)?,
        fastForwardCallback: (() -> Unit)?
    ) = appHelper.setupPlaybackControls(pauseCallback, playCallback, seekCallback, reverseCallback, fastForwardCallback)

    fun openUrl(url: String) = appHelper.openUrl(url)

    fun openFirstUrl(urls: List<String>) = appHelper.openFirstUrl(urls)

    /**
     * Example: sequenceId abc gives the manifest's shareUrl followed by ?sequenceId=abc.
     */
    fun shareSequence(sequenceId: String) = shareUrl("${manifest.shareUrl}?sequenceId=$sequenceId")

    /**
     * Without a start controller, or when the manifest requires login on start, the id is only
     * stored under Key.LinkedSequenceId.
     */
    fun startSequenceFromLink(sequenceId: String) {
        val viewController = getViewControllerOfClass(StartViewController::class)
        if (viewController == null || manifest.displayLoginOnStart) {
            UserPrefs.setString(Key.LinkedSequenceId, sequenceId)
        } else {
            // The elvis unwinds to the start controller when no playback controller exists; the
            // start controller then prompts for the sequence.
            val playbackViewController = getViewControllerOfClass(PlaybackViewController::class)
            playbackViewController?.exitPlayback() ?: showViewControllerOfClass(StartViewController::class)
            viewController.promptLinkedSequence(sequenceId)
        }
    }

    /**
     * Acts only when a push URL exists and no playback controller is found; the click is recorded
     * before the URL opens.
     */
    fun recordPushLinkClick() {
        val linkUrl = manifest.pushNotificationOpenUrl
        if (linkUrl != null && getViewControllerOfClass(PlaybackViewController::class) == null) {
            Network.send(RecordLinkClickedRequest(linkUrl, LinkType.PUSH_NOTIFICATION))
            openFirstUrl(listOf(linkUrl))
        }
    }

    fun shareUrl(url: String) = appHelper.shareUrl(url)

    fun prefetchUrl(url: String, hash: String) {
        appHelper.prefetchUrl(url, hash)
    }

    fun isDownloadingSequence() = appHelper.isPremiumAvailable

    fun isSubscribed() = appHelper.isManualCancelSupported

    fun isLoggedIn() = appHelper.isRestoreSupported

    fun isDisplayed() = appHelper.isDisplayed()
    val appType: AppType get() = appHelper.appType
    val platform: Platform get() = appHelper.platform
}
