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

    abstract val images: MobileImages

    abstract val isNetworkAvailable: Boolean

    abstract val versionName: String

    abstract val deviceId: String

    abstract val sequenceUrl: String?

    abstract val screenWidth: Int

    abstract val screenHeight: Int

    abstract val statusBarHeight: Int

    abstract val launchIntent: Intent?

    abstract val isInForeground: Boolean

    abstract val viewControllers: List<ViewController>

    abstract val isPlaying: Boolean

    /**
     * Takes the URL as a plain string.
     */
    abstract fun openUrl(url: String)

    abstract fun showViewController(name: String, callback: () -> Unit)

    abstract fun pushViewController(viewController: ViewController)

    /**
     * The callback defaults to a no-op, so callers may pop without passing one.
     */
    abstract fun popViewController(callback: () -> Unit = {})

    abstract fun finishActivity()

    abstract fun runAfterResume(callback: () -> Unit)

    /**
     * The success list may hold null entries.
     */
    abstract fun fetchPricePairs(urls: List<String>, onSuccess: (List<YearlyMonthlyPricePair?>) -> Unit, onError: (Exception) -> Unit)

    abstract fun getViewController(name: String): ViewController?
}
