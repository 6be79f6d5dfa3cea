package com.evradex.client.singleton

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.evradex.client.ViewController
import com.evradex.client.controllers.YearlyMonthlyPricePair
import com.evradex.client.resources.MobileImages

/**
 * Global handle to the running activity; it must be assigned before any read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
lateinit var activity: AbstractActivity

abstract class AbstractActivity : FragmentActivity() {
    abstract val isTablet: Boolean

    abstract val mobileImages: MobileImages

    abstract val isNetworkAvailable: Boolean

    abstract val versionName: String

    abstract val versionCode: Int

    abstract val isDebug: Boolean

    /**
     * False once the activity is destroyed; posted work and network replies run only while true.
     */
    abstract val isActive: Boolean

    /**
     * The AppType constant name of this build, e.g. "RUNNING".
     */
    abstract val appTypeName: String

    /**
     * The OAuth web client id for Google sign-in.
     */
    abstract val googleClientId: String

    abstract val deviceId: String

    abstract val sequenceUrl: String?

    abstract val screenWidth: Int

    abstract val screenHeight: Int

    abstract val statusBarHeight: Int

    abstract val playbackWidth: Int

    abstract val playbackHeight: Int

    abstract val launchIntent: Intent

    abstract val isInForeground: Boolean

    abstract val viewControllers: List<ViewController>

    abstract val isPlaying: Boolean

    /**
     * Takes the URL as a plain string.
     */
    abstract fun openUrl(url: String)

    /**
     * Pops controllers down to the one whose id is name, then runs callback.
     */
    abstract fun unwindToViewController(name: String, callback: () -> Unit)

    abstract fun pushViewController(viewController: ViewController)

    /**
     * The callback defaults to a no-op, so callers may pop without passing one.
     */
    abstract fun popViewController(callback: () -> Unit = {})

    /**
     * Pops the top controller; false when there was none to pop.
     */
    abstract fun popActivityViewController(): Boolean

    abstract fun finishActivity()

    abstract fun runAfterResume(callback: () -> Unit)

    /**
     * The success list may hold null entries.
     */
    abstract fun fetchPricePairs(productIds: List<String>, onSuccess: (List<YearlyMonthlyPricePair?>) -> Unit, onError: (Exception) -> Unit)

    abstract fun getViewController(name: String): ViewController?

    /**
     * Starts the store purchase of the product.
     */
    abstract fun purchase(productId: String)

    /**
     * Restores the store purchases, then runs onDone.
     */
    abstract fun restorePurchases(onDone: () -> Unit)

    abstract fun requestAuthorization()
}
