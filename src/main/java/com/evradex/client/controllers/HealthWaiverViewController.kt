/*
 * Shows the health waiver. acceptWaiver saves the acceptance flag in UserPrefs before going back,
 * and the constructor's callback runs in onDismissed whether or not the waiver was accepted.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.HealthWaiverView

class HealthWaiverViewController(private val callback: () -> Unit) : ViewController() {
    override val view = HealthWaiverView(this)

    companion object {
        // == true makes a missing (null) preference count as not accepted.
        fun isAccepted() = UserPrefs.getBoolean(Key.AcceptedHealthWaiver) == true
    }

    override fun onDismissed() {
        callback()
    }

    fun acceptWaiver() {
        UserPrefs.setBoolean(Key.AcceptedHealthWaiver, true)
        onBackPressed()
    }
}
