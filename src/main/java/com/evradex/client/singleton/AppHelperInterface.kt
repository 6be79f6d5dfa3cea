/*
 * Declares the navigation, timing and authorization calls AppHelper implements; its defaults
 * supply empty callbacks and runIfActive = false.
 */
package com.evradex.client.singleton

import com.evradex.Duration

interface AppHelperInterface {
    fun runAfter(duration: Duration, runIfActive: Boolean = false, runnable: () -> Unit)

    fun goToPurchase(onPop: () -> Unit = {})

    fun popViewController(callback: () -> Unit = {})

    fun unwindToViewController(name: String, callback: () -> Unit = {})

    fun requestNotificationsAuthorization(callback: () -> Unit = {})
}
