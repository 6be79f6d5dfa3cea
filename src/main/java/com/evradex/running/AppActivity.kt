/*
 * Implements the platform side of AbstractActivity on Android: device, version, screen and network
 * values, a stack of view controllers shown as frames in one root FrameLayout, and Play
 * subscription billing. Pushing and popping add or remove a controller's frame and call the
 * controllers' view hooks in a fixed order, and the top full screen then sets the requested
 * orientation. Every billing call goes through withBilling, which builds one BillingClient when
 * first needed and connects it before running the request. Store results are sent to the server
 * through Network and end with a fresh manifest fetch. The lifecycle callbacks set the global
 * activity and the foreground flag, and onResume runs the callbacks that runAfterResume queued
 * while the activity was in the background.
 */
package com.evradex.running

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.pm.PackageInfoCompat
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.evradex.AndroidImages
import com.evradex.AppApplication
import com.evradex.JSON
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.PurchaseMembershipRequest
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.api.RestorePurchasesRequest
import com.evradex.client.api.RestorePurchasesResponse
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.resources.MobileImages
import com.evradex.client.singleton.AbstractActivity
import com.evradex.client.singleton.App
import com.evradex.client.singleton.AppHelper
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.client.singleton.UserPrefsHelper
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runOnMain
import java.text.NumberFormat
import java.util.Currency

/**
 * The app's start: the launcher activity. The stack of view controllers lives in AppApplication, so
 * an activity created again (e.g. on rotation) shows the same screens.
 */
class AppActivity : AbstractActivity() {
    /**
     * The application object outlives each activity instance, so the root layout, the stack and
     * the started flag kept on it survive recreation.
     */
    private val app get() = application as AppApplication
    /**
     * Set in onCreate, which creates the layout if there is none yet, so it is non-null from then
     * on.
     */
    private val rootLayout get() = app.rootLayout!!

    /**
     * A read view of the stack for lookups; push and pop change it through app.viewControllers.
     */
    override val viewControllers: List<ViewController> get() = app.viewControllers

    /**
     * True from onCreate until onDestroy.
     */
    override var isActive = false
        private set

    override var isInForeground = false
        private set

    /**
     * Callbacks from runAfterResume that arrived while the activity was not in the foreground,
     * kept until the next onResume.
     */
    private val afterResume = mutableListOf<() -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, because views built from here on, such as CustomEditText, are created on the
        // global activity.
        activity = this
        UserPrefsHelper.init()
        isActive = true
        AppHelper.activate()

        // After recreation this reuses the layout kept on the application, with all the
        // controllers' frames still inside it.
        val layout = app.rootLayout ?: FrameLayout(this).also { app.rootLayout = it }
        (layout.parent as? ViewGroup)?.removeView(layout)
        // setContentView needs a view with no parent, which is why the kept layout is first
        // detached from the previous activity's window.
        setContentView(layout)
        // started is false only on the first creation in the process. Later creations, such as
        // after a rotation, neither fetch the manifest nor push the start screen again.
        if (!app.started) {
            app.started = true
            // Before the start screen exists, the linked sequence is kept for the start screen's prompt.
            linkedSequenceId()?.let(App::startSequenceFromLink)
            // The start screen is pushed only once the manifest has arrived, and a
            // push-notification click is recorded only after that.
            App.fetchManifest {
                pushViewController(StartViewController)
                if (isFromPushNotification()) App.recordPushLinkClick()
            }
        } else if (savedInstanceState == null) {
            openLinks()
        }
        // The new activity instance starts without the requested orientation, so the top screen's
        // orientation is requested again here.
        applyOrientation()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // sequenceUrl and isFromPushNotification read intent, so the new intent must replace the
        // old one before openLinks reads them.
        setIntent(intent)
        openLinks()
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so the global activity is the instance on screen.
        activity = this
        isInForeground = true
        App.onForeground()
        viewControllers.lastOrNull()?.onShow()
        // The queue is copied and emptied before any callback runs, so each callback runs once and
        // the list is never changed while it is being iterated.
        afterResume.toList().also { afterResume.clear() }.forEach { it() }
    }

    override fun onPause() {
        // Cleared before the top screen's onHide, so a runAfterResume call made during onHide is
        // queued and not run at once.
        isInForeground = false
        viewControllers.lastOrNull()?.onHide()
        App.onBackground()
        super.onPause()
    }

    override fun onDestroy() {
        isActive = false
        // The client was built on this activity, so its connection ends with it.
        billingClient?.endConnection()
        // Only a finishing activity deactivates AppHelper, not one that is destroyed to be
        // recreated.
        if (isFinishing) AppHelper.deactivate()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // With an empty stack the expression is null and the system's back handling runs.
        viewControllers.lastOrNull()?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sign-in helper gets the result only while a SignInViewController is on the stack.
        Trackers.onActivityResult(requestCode, resultCode)
        App.getViewControllerOfClass(SignInViewController::class)?.getHelper()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A shared sequence opens the app with its share URL, "<shareUrl>?sequenceId=<id>".
     */
    override val sequenceUrl: String?
        get() = intent?.data?.takeIf { it.getQueryParameter("sequenceId") != null }?.toString()

    /**
     * For example "<shareUrl>?sequenceId=42" gives "42"; an intent without that parameter gives
     * null.
     */
    private fun linkedSequenceId() = sequenceUrl?.let { Uri.parse(it).getQueryParameter("sequenceId") }

    /**
     * A tapped Firebase notification opens the launcher activity with the message's id in its extras.
     */
    private fun isFromPushNotification() = intent?.hasExtra("google.message_id") == true

    /**
     * Used for a new intent and for a fresh creation after the first start. The first start
     * handles the link itself in onCreate and records a push click only after the start screen is
     * pushed.
     */
    private fun openLinks() {
        linkedSequenceId()?.let(App::startSequenceFromLink)
        if (isFromPushNotification()) App.recordPushLinkClick()
    }

    override val appTypeName = "RUNNING"

    override val mobileImages: MobileImages get() = AndroidImages

    // No OAuth client is configured for this build; the sign-in stand-in needs none.
    override val googleClientId = ""

    /**
     * Read from the package manager again each time versionName or versionCode is read.
     */
    private val packageInfo get() = packageManager.getPackageInfo(packageName, 0)

    override val versionName: String get() = packageInfo.versionName ?: ""

    /**
     * toInt keeps only the low 32 bits of the long version code.
     */
    override val versionCode: Int get() = PackageInfoCompat.getLongVersionCode(packageInfo).toInt()

    override val isDebug: Boolean get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * The smallest width is the shorter side of the screen, so the answer stays the same when the
     * device is rotated.
     */
    override val isTablet: Boolean get() = resources.configuration.smallestScreenWidthDp >= 600

    @Suppress("DEPRECATION")
    override val isNetworkAvailable: Boolean
        get() = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    override val deviceId: String
        get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    // Sizes are in dp, the unit layouts use.
    private fun toDp(px: Int) = (px / resources.displayMetrics.density).toInt()

    /**
     * For example 1080 px at density 2.625 gives 411 dp, because toInt drops the fraction of
     * 411.43.
     */
    override val screenWidth: Int get() = toDp(resources.displayMetrics.widthPixels)

    override val screenHeight: Int get() = toDp(resources.displayMetrics.heightPixels)

    /**
     * Takes the height from the platform's status_bar_height resource, and gives 0 when that
     * resource is not found. For example 63 px at density 2.625 gives 24 dp.
     */
    override val statusBarHeight: Int
        get() = resources.getIdentifier("status_bar_height", "dimen", "android")
            .let { if (it > 0) toDp(resources.getDimensionPixelSize(it)) else 0 }

    // Playback is shown in landscape.
    override val playbackWidth: Int get() = maxOf(screenWidth, screenHeight)

    /**
     * The shorter side, so the value is the same whichever way the device is held.
     */
    override val playbackHeight: Int get() = minOf(screenWidth, screenHeight)

    /**
     * Falls back to an explicit intent for this activity when the package manager has no launch
     * intent.
     */
    override val launchIntent: Intent
        get() = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(this, AppActivity::class.java)

    /**
     * False when no PlaybackViewController is on the stack.
     */
    override val isPlaying: Boolean
        get() = App.getViewControllerOfClass(PlaybackViewController::class)?.isPlaying == true

    override fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun finishActivity() = finish()

    /**
     * Runs at once while the activity is in the foreground; otherwise waits for onResume.
     */
    override fun runAfterResume(callback: () -> Unit) {
        if (isInForeground) callback() else afterResume.add(callback)
    }

    override fun requestAuthorization() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is asked for on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) requestPermissions(arrayOf(POST_NOTIFICATIONS), 0)
    }

    /**
     * The new controller's frame goes on top of the others, which stay beneath it (an alert shows
     * over its screen). An overlay (EITHER) leaves the screen beneath it on top: its hooks don't run.
     */
    override fun pushViewController(viewController: ViewController) {
        // Null when the stack is empty or the new controller is an overlay, so no hooks run on the
        // screen beneath it.
        val covered = viewControllers.lastOrNull()?.takeIf { viewController.orientation != Orientation.EITHER }
        // Hook order: the covered screen's willDisappear, then the new screen's loaded and
        // appearing, then the orientation, then the covered screen's disappeared, and last the new
        // screen's becameVisible.
        covered?.onViewWillDisappear()
        app.viewControllers.add(viewController)
        // addView throws for a view that already has a parent, so a frame still attached elsewhere
        // is detached first.
        val frame = viewController.container.parentView
        (frame.parent as? ViewGroup)?.removeView(frame)
        // Added last, so it draws above every frame before it.
        rootLayout.addView(frame)
        viewController.onViewLoaded()
        viewController.onViewAppearing()
        applyOrientation()
        covered?.onViewDisappeared()
        viewController.onViewBecameVisible()
    }

    /**
     * Keeps all but the top controller. For example a stack of 3 keeps the first 2. On an empty
     * stack only the callback runs.
     */
    override fun popViewController(callback: () -> Unit) = popTo(viewControllers.size - 1, callback)

    /**
     * Returns whether there was a controller to pop.
     */
    override fun popActivityViewController(): Boolean =
        viewControllers.isNotEmpty().also { if (it) popViewController() }

    override fun unwindToViewController(name: String, callback: () -> Unit) {
        // For a stack [A, B, C, D], unwinding to B finds index 1, and popTo(2) removes C and D. An
        // unknown name pops nothing and only runs the callback.
        val index = viewControllers.indexOfLast { it.getId() == name }
        if (index < 0) callback() else popTo(index + 1, callback)
    }

    override fun getViewController(name: String): ViewController? = viewControllers.lastOrNull { it.getId() == name }

    /**
     * Removes the controllers above the first [size], then runs callback.
     */
    private fun popTo(size: Int, callback: () -> Unit) {
        val top = viewControllers.lastOrNull()
        // With nothing above the first size controllers, only the callback runs.
        if (top == null || size >= viewControllers.size) return callback()
        top.onViewWillDisappear()
        // The removed controllers, bottom to top, copied before the list changes. For example size
        // 2 of [A, B, C, D] gives [C, D].
        val removed = viewControllers.drop(size)
        repeat(removed.size) { app.viewControllers.removeAt(app.viewControllers.lastIndex) }
        // The screen now on top gets its hooks only if a full screen was removed. When only
        // overlays go, it stayed visible the whole time, the same rule push uses.
        val uncovered = viewControllers.lastOrNull()?.takeIf { removed.any { it.orientation != Orientation.EITHER } }
        uncovered?.onViewAppearing()
        // The frames are detached only after the uncovered screen's appearing hook has run.
        removed.forEach { rootLayout.removeView(it.container.parentView) }
        applyOrientation()
        // Only the old top gets disappeared, matching its willDisappear above; removed controllers
        // lower down get just onDismissed.
        top.onViewDisappeared()
        // Top first: for [C, D], D is dismissed and then C.
        removed.asReversed().forEach { it.onDismissed() }
        uncovered?.onViewBecameVisible()
        callback()
    }

    /**
     * An overlay (EITHER) keeps the orientation of the screen beneath it.
     */
    private fun applyOrientation() {
        // An empty stack leaves the current orientation unchanged.
        when (viewControllers.lastOrNull()?.orientation) {
            Orientation.PORTRAIT -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // SENSOR_LANDSCAPE allows either landscape direction.
            Orientation.LANDSCAPE -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            Orientation.EITHER, null -> {}
        }
    }

    /**
     * Built by withBilling when first needed, set back to null on disconnect so the next call
     * builds a new one, and ended in onDestroy.
     */
    private var billingClient: BillingClient? = null

    /**
     * Runs block once the Play billing client is connected, or onError with why it is not.
     */
    private fun withBilling(onError: (Exception) -> Unit, block: (BillingClient) -> Unit) {
        // The listener set here is where the results of every purchase flow launched on this
        // client arrive.
        val client = billingClient ?: BillingClient.newBuilder(this)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
            .also { billingClient = it }
        // A ready client runs block at once, on the calling thread.
        if (client.isReady) return block(client)
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) block(client)
                else onError(Exception(billingResult.debugMessage))
            }

            override fun onBillingServiceDisconnected() {
                // The next withBilling call then builds and connects a new client.
                billingClient = null
            }
        })
    }

    /**
     * Queries subscription products only.
     */
    private fun skuDetailsParams(productIds: List<String>) =
        SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build()

    /**
     * One pair per product id, null where the store has no price: the price, and for a yearly
     * product its price per month.
     */
    override fun fetchPricePairs(productIds: List<String>, onSuccess: (List<YearlyMonthlyPricePair?>) -> Unit, onError: (Exception) -> Unit) =
        withBilling(onError) { client ->
            client.querySkuDetailsAsync(skuDetailsParams(productIds)) { result, details ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK || details == null) {
                    // A failed query and a missing list both go to onError with the store's debug
                    // message.
                    onError(Exception(result.debugMessage))
                } else {
                    // The results keep the order of productIds, not the store's. For example [y,
                    // m] with only m known to the store gives [null, pair for m].
                    onSuccess(productIds.map { id -> details.find { it.sku == id }?.let(::pricePair) })
                }
            }
        }

    private fun pricePair(details: SkuDetails): YearlyMonthlyPricePair {
        // Whether a product is yearly comes from the manifest's membership products, not from the
        // store.
        val yearly = manifest.membershipConfig.products.any { it.productId == details.sku && it.productPeriod == ProductPeriod.YEARLY }
        val monthly = if (yearly) {
            // priceAmountMicros counts millionths, so dividing by 12,000,000 gives a month's
            // share. For example 59,990,000 gives 4.9992, shown as 5.00 in a two-decimal currency,
            // in the device's number format with the store's currency.
            NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(details.priceCurrencyCode) }
                .format(details.priceAmountMicros / 12_000_000.0)
        } else null
        // details.price is the store's own formatted price string.
        return YearlyMonthlyPricePair(details.price, monthly)
    }

    /**
     * The billing flow is launched from the main thread, against this activity.
     */
    override fun purchase(productId: String) = runOnMain {
        withBilling(::onPurchaseFailed) { client ->
            client.querySkuDetailsAsync(skuDetailsParams(listOf(productId))) { result, details ->
                val skuDetails = details?.find { it.sku == productId }
                // The product is queried again because launchBillingFlow needs its SkuDetails.
                if (skuDetails == null) {
                    onPurchaseFailed(Exception(result.debugMessage))
                } else {
                    val launched = client.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
                    // OK here only means the store's sheet opened; the outcome arrives later in
                    // onPurchasesUpdated.
                    if (launched.responseCode != BillingClient.BillingResponseCode.OK) onPurchaseFailed(Exception(launched.debugMessage))
                }
            }
        }
    }

    /**
     * A completed store purchase is recorded with the server; once the server confirms the
     * membership, the manifest is fetched again and the purchase screen closes.
     */
    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Only the first purchase of an update is recorded.
        val purchase = purchases?.firstOrNull()
        // Any result other than OK, including the user cancelling, shows the store's message as an
        // alert.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchase == null) {
            return onPurchaseFailed(Exception(result.debugMessage))
        }
        // The membership request is sent only once the record request has called back, whatever
        // that reply contains.
        Network.sendWithCallback(RecordPurchaseRequest(
            receipt = purchase.originalJson,
            token = purchase.purchaseToken,
            productId = purchase.skus.first(),
            transactionId = purchase.orderId
        )) {
            // With no reply, json is null, so response is null and the alert shows a null message.
            Network.sendWithCallback(PurchaseMembershipRequest()) { json ->
                val response = json?.let { PurchaseMembershipResponse.fromJson(it) }
                val purchaseViewController = App.getViewControllerOfClass(PurchaseViewController::class)
                if (response?.success == true) {
                    // The manifest is fetched again even when the purchase screen has already
                    // gone.
                    purchaseViewController?.fetchManifestAndUnwind() ?: App.fetchManifest {}
                } else {
                    purchaseViewController?.showAlert(response?.errorMessage)
                }
            }
        }
    }

    private fun onPurchaseFailed(e: Exception) {
        // With no purchase screen on the stack, the failure shows nothing.
        App.getViewControllerOfClass(PurchaseViewController::class)?.showAlert(e.message)
    }

    /**
     * Sends the store's purchases (none: no receipt) to the server, which moves a membership it
     * knows to this account; its answer is shown once the manifest is fetched again.
     */
    override fun restorePurchases(onDone: () -> Unit) = withBilling({ onDone(); App.alertMessage() }) { client ->
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
            val receipt = purchases.takeIf { it.isNotEmpty() }?.joinToString(",", "[", "]") { it.originalJson }
            // The receipt is a JSON array of the purchases' originalJson. For example two
            // purchases give "[{…},{…}]". A failed connection instead calls onDone and shows
            // App.alertMessage().
            Network.sendWithCallback(RestorePurchasesRequest(receipt)) { json ->
                val response = json?.let { JSON.decodeFromString(RestorePurchasesResponse.serializer(), it) }
                // onDone and the alert wait for the new manifest, so both follow the refreshed
                // membership state.
                App.fetchManifest {
                    onDone()
                    // An alert appears only when the server's answer has alert content.
                    response?.alertContent?.let { App.alert(response.alertTitle, it) }
                }
            }
        }
    }
}
