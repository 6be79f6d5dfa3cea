/*
 * Backs the screen shown after a practice ends, reading the sequence, songs and duration from the
 * finished PlaybackViewController. Each time the screen becomes visible it subscribes to song
 * updates, routes left and right remote commands back to playback, may request a review and shows
 * the pop-up message once. View actions push playlist, pose list, feedback and message screens,
 * open purchase and sharing, and save the sequence as a favorite behind a spinner. Back closes the
 * practice through playback.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.FeedbackType
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.PostPracticeView

class PostPracticeViewController(
    private val playbackViewController: PlaybackViewController,
    private val autoPlay: Boolean,
) : ViewController() {
    private val songs = playbackViewController.songsController
    private val sequenceId = playbackViewController.sequence.sequenceId
    val attribution = playbackViewController.sequence.postPracticeMessage
    /**
     * Computed once at construction; the pose list is offered only when the manifest enables poses
     * on the timeline and at least one item has a name, the same items PoseListViewController
     * keeps.
     */
    private val showsPoseList = manifest.showPosesOnTimeline && playbackViewController.sequence.poseListItems.any { it.name != null }

    override val view = PostPracticeView(this)

    /**
     * Kept per instance, so the pop-up shows once even though onViewBecameVisible runs again each
     * time this screen returns to view, such as after the pop-up is closed.
     */
    private var popUpMessageShown = false

    private fun updateSongAttribution() {
        view.setMessage(songs.nowPlayingText)
    }

    override fun onViewLoaded() {
        App.requestNotificationsAuthorization()
    }

    override fun onViewBecameVisible() {
        songs.setOnSongUpdated(::updateSongAttribution)
        updateSongAttribution()
        // Left and right commands go to playback and report themselves handled; the other three
        // handlers are left null.
        App.setRemoteCommandHandlers(
            { playbackViewController.handleLeftCommand(); true },
            { playbackViewController.handleRightCommand(); true },
            null,
            null,
            null,
        )
        if (autoPlay) {
            App.requestReview()
        }

        val message = playbackViewController.sequence.postPracticePopUpMessage
        // Pushed the first time the screen shows, when the sequence has a post-practice
        // message.
        if (message != null && !popUpMessageShown) {
            popUpMessageShown = true
            App.pushViewController(MessageViewController(message, FeedbackType.PRACTICE_FEEDBACK, sequenceId, playbackViewController.practiceDuration))
        }
    }

    override fun onBackPressed() {
        playbackViewController.closePractice()
    }

    // region view model

    fun shouldSaveSequence() = manifest.displayFavoritesPage && !HistoryUtil.isSequenceFavorite(sequenceId)

    fun hasPoseList() = showsPoseList

    fun hasSongs() = songs.playedSongs.isNotEmpty()

    fun openFeedback() {
        // Asserts the manifest defines a feedback message, so calling this without one throws.
        val message = manifest.practiceFeedbackMessage!!
        App.pushViewController(MessageViewController(message, FeedbackType.PRACTICE_FEEDBACK, sequenceId, playbackViewController.practiceDuration))
    }

    /**
     * The when lists each AppType without an else, so a new type needs a branch here; meditation
     * and running get an empty title.
     */
    fun getTitle() = when (App.appType) {
        AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.poses
        AppType.HIIT, AppType.BARRE, AppType.SEVEN -> Strings.exercises
        AppType.MEDITATION, AppType.RUNNING -> ""
    }

    fun membershipClicked() {
        App.goToPurchase()
    }

    fun openPlaylist() {
        App.pushViewController(PlaylistViewController(songs.playedSongs))
    }

    fun openPoseList() {
        App.pushViewController(PoseListViewController(getTitle(), playbackViewController.sequence.poseListItems))
    }

    fun saveSequence() {
        view.showSpinner()
        Logger.logEventWithProperties("save_practice", mapOf(
            "sequenceId" to sequenceId,
            "from" to "post practice",
        ))
        HistoryUtil.setSequenceFavorite(sequenceId, true) {
            // Runs for both outcomes, so hideSpinner always follows the showSpinner above.
            view.refreshTable()
            view.hideSpinner()
            if (it) {
                App.alert(
                    message = Strings.practiceSavedMessage,
                )
                // Reached only after a successful save, moving the start screen to the history
                // page.
                StartViewController.goToPage(HistoryPage)
            } else {
                App.alertMessage()
            }
        }
    }

    fun shareClicked() {
        App.shareSequence(sequenceId)
    }
    // endregion
}
