/*
 * Shows a message, optionally with a link and a feedback box, and reports link clicks and feedback
 * over the network. Every way out of the screen goes through onBackPressed, which does nothing
 * while the screen is locked or once it has been dismissed. Feedback is sent at most once, and the
 * screen closes 1.5 seconds after sending.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.seconds
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.LinkType
import com.evradex.client.api.Message
import com.evradex.client.api.RecordFeedbackRequest
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.MessageView

class MessageViewController(
    val message: Message,
    private val feedbackType: FeedbackType = FeedbackType.OTHER,
    private val origin: String? = null,
    private val duration: Duration? = null,
    private val locked: Boolean = false,
) : ViewController() {
    private var dismissed = false
    private var submitted = false

    override val view = MessageView(this)

    override fun onBackPressed() {
        // The dismissed flag stops a second pop, for example when the delayed close after a submit
        // meets a user back press.
        if (locked || dismissed) return
        dismissed = true
        App.hideKeyboard()
        super.onBackPressed()
    }

    override fun onViewWillDisappear() {
        App.hideKeyboard()
    }

    override fun onViewBecameVisible() {
        Logger.logEventWithProperties("message_seen", mapOf("id" to message.id))
    }

    fun isLocked(): Boolean = locked

    fun openLink() {
        // Throws if the message has no link, so this must only be called when a link is shown.
        val link = message.link!!
        Logger.logEventWithProperties("message_link_clicked", mapOf("id" to link.id))
        Network.send(RecordLinkClickedRequest(id = link.id, linkType = LinkType.MESSAGE))
        App.openFirstUrl(link.urls)
    }

    fun submitFeedback() {
        if (submitted) return
        App.hideKeyboard()
        val text = view.getInputText()
        // Text equal to the hint counts as empty, so a box still holding its hint sends nothing.
        if (!text.isNullOrEmpty() && text != message.feedbackHintText) {
            Logger.logEvent("submitted_feedback")
            Network.send(
                RecordFeedbackRequest(
                    text = text,
                    feedbackType = feedbackType,
                    messageId = message.id,
                    duration = duration,
                    sequenceId = origin,
                ),
            )
            // Set so that a second tap during the 1.5 second delay does nothing.
            submitted = true
            view.hideControls()
            App.runAfter(seconds(1.5)) { onBackPressed() }
        } else {
            // With nothing to send, the screen closes at once.
            onBackPressed()
        }
    }
}
