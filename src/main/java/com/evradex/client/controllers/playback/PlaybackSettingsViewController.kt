/*
 * Landscape settings screen for a playback controller. It builds PlaybackSettings from that
 * controller before the view, refreshes the view each time it is shown, and hides the playback
 * view's settings when dismissed. It also pushes a practice-feedback message screen tagged with
 * the current sequence id and playback time.
 */
package com.evradex.client.controllers.playback

import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaybackSettingsView

class PlaybackSettingsViewController(val playbackViewController: PlaybackViewController) :
    ViewController(Orientation.LANDSCAPE) {
    /**
     * Created before the view, which reads it while it is built.
     */
    val settings = PlaybackSettings(playbackViewController)
    override val view = PlaybackSettingsView(this)

    override fun onDismissed() {
        playbackViewController.view.hideSettings()
    }

    override fun onShow() {
        view.refresh()
    }

    fun sendPracticeFeedback() {
        App.pushViewController(
            MessageViewController(
                manifest.practiceFeedbackMessage!!,
                FeedbackType.PRACTICE_FEEDBACK,
                playbackViewController.sequence.sequenceId,
                playbackViewController.currentTime
            )
        )
    }
}
