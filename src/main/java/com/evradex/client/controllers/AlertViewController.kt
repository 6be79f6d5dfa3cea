/*
 * Shows a titled message with an optional negative button and a required positive button, and logs
 * the alert once when the controller is built. Each button hands its callback to
 * App.popViewController. A back press acts as the negative button when one exists, otherwise as
 * the positive one.
 */
package com.evradex.client.controllers

import com.evradex.client.Orientation
import com.evradex.client.View
import com.evradex.client.ViewController
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.AlertView

class AlertViewController(val title: String?, val message: String, val negativeButton: AlertAction?, val positiveButton: AlertAction) : ViewController(Orientation.EITHER) {
    override val view: View = AlertView(this)

    override fun onBackPressed() {
        // Back counts as cancel only when there is a cancel button, so a one-button alert still
        // runs its positive callback on back.
        if (negativeButton == null) onPositiveButtonClicked() else onNegativeButtonClicked()
    }

    fun onNegativeButtonClicked() {
        // A negative button must have been given, because with null the !! throws.
        App.popViewController { negativeButton!!.callback() }
    }

    fun onPositiveButtonClicked() {
        App.popViewController { positiveButton.callback() }
    }

    init {
        Logger.logEventWithProperties("alert_shown", mapOf(
                "title" to title,
                "message" to message,
                "positive" to positiveButton.title,
                "negative" to (negativeButton?.title ?: "null")
        ))
    }
}
