/*
 * Drives a loading screen that posts a generate or practice request, fetches a playback URL for
 * the sequence it returns, prepares a media player on that URL and then pushes the playback
 * screen. onViewBecameVisible starts everything once: it schedules the rotating messages, starts
 * the progress loop and sends the request. requestCallback parses the reply and chains the
 * playback URL request, while updateLoadingProgress polls every half second until the player is
 * prepared. The flags backedOut and navigatedAway are shared by all these callbacks and stop late
 * replies and timers from acting after the user has left.
 */
package com.evradex.client.controllers

import com.evradex.Duration
import com.evradex.seconds
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.CancelStitchRequest
import com.evradex.client.api.GenerateRequest
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeRequest
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.Request
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.createPlayerWithOptions
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.views.LoadingView

class LoadingViewController(private val sequenceRequest: Request) : ViewController(Orientation.LANDSCAPE) {
    companion object {
        private val DEFAULT_DURATION = seconds(0.5)
    }

    private var sequence: Sequence? = null
    private var playlist: Playlist? = null
    private var playbackUrl: String? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Starts just above zero so the bar shows a sliver before any progress step runs.
     */
    private var progress = 0.01
    /**
     * Set only by onBackPressed; together with navigatedAway it makes isFinished true.
     */
    private var backedOut = false
    private var navigatedAway = false
    /**
     * Keeps the request from being sent twice if the view becomes visible again before the reply
     * arrives.
     */
    private var requestPosted = false
    /**
     * Stays zero for generate requests; only a practice reply can set it.
     */
    private var sequenceStartTime: Duration = Duration.zero
    private var videoOffsetTime: Duration = Duration.zero

    /**
     * Read before init increments the stored count, so it holds the number of earlier loading
     * screens, e.g. 0 on the first one.
     */
    val numViews = UserPrefs.getInt(Key.LoadingNumViews) ?: 0

    override val view = LoadingView(this)

    init {
        UserPrefs.setInt(Key.LoadingNumViews, numViews + 1)
        view.setLoadedProportion(proportion = progress, duration = Duration.zero)
        // Only the first message is shown at once, or an empty string if there are none; the
        // others are scheduled from index 1 in onViewBecameVisible.
        view.setMessage(manifest.loadingMessages.getOrNull(0) ?: "")
        if (!(sequenceRequest is GenerateRequest || sequenceRequest is PracticeRequest)) {
            throw IllegalStateException("sequenceRequest must be a GenerateRequest or a PracticeRequest")
        }
    }

    private fun requestCallback(responseString: String?) {
        // Replies that arrive after the user backed out or moved on are dropped.
        if (isFinished()) return

        // A null string means the request failed, so the user is alerted and sent back.
        if (responseString == null) {
            App.alertMessage(
                callback = ::onBackPressed,
            )
            return
        }

        when (sequenceRequest) {
            is GenerateRequest -> GenerateResponse.fromJson(responseString).let { response ->
                response.errorMessage?.let { message ->
                    App.alert(
                        title = Strings.errorTitle,
                        message = message,
                        callback = ::onBackPressed,
                    )
                    return
                }
                sequence = response.sequence
                playlist = response.playlist
            }
            is PracticeRequest -> PracticeResponse.fromJson(responseString).let { response ->
                sequence = response.sequence
                playlist = response.playlist
                sequenceStartTime = response.sequenceStartTime ?: Duration.zero
            }
            else -> throw UnsupportedOperationException(
                "sequenceRequest must be a GenerateRequest or a PracticeRequest",
            )
        }

        App.prefetchUrl(url = "/play", hash = sequence!!.sequenceId)

        Network.sendWithCallback(
            request = PlaybackUtil.createPlaybackUrlRequest(sequence!!, playlist?.playlistId, sequenceStartTime),
        ) { playbackResponseString ->
            if (playbackResponseString == null) {
                Logger.logEventWithProperties(
                    eventName = "playback_url_failed",
                    properties = mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.playlistId),
                )
                App.alertMessage(
                    callback = ::onBackPressed,
                )
            } else {
                PlaybackUrlResponse.fromJson(playbackResponseString).let {
                    // After the user backed out, the reply only cancels its stitch.
                    if (backedOut) {
                        Network.send(CancelStitchRequest(url = it.url))
                        return@let
                    }
                    videoOffsetTime = it.videoOffsetTime
                    playbackUrl = it.url
                    val player = createPlayerWithOptions(allowCast = false, soloAudio = true)
                    // The seek offset is the start time minus the video offset, clamped at zero: a
                    // start of 12s with an offset of 10s seeks to 2s, and a start of 0 with an
                    // offset of 10s seeks to 0.
                    player.setFile(
                        file = CommonUri(playbackUrl!!),
                        offset = maxOf(Duration.zero, sequenceStartTime.minus(videoOffsetTime)),
                    )
                    mediaPlayer = player
                    Logger.logEventWithProperties(
                        eventName = "playback_url_fetched",
                        properties = mapOf("sequenceId" to sequence!!.sequenceId, "playlistId" to playlist?.playlistId),
                    )
                }
            }
        }
        // Logged as soon as the playback URL request is sent, before its reply arrives.
        Logger.logEventWithProperties("sequence_fetched", mapOf("sequenceId" to sequence!!.sequenceId))
    }

    private fun updateLoadingProgress() {
        if (isFinished()) return

        mediaPlayer?.let { player ->
            if (player.isPrepared) {
                // The bar fills over the same half second that the push waits below, so the
                // animation ends before the screen changes.
                view.setLoadedProportion(
                    proportion = 1.0,
                    duration = DEFAULT_DURATION,
                )
                Logger.logEventWithProperties("sequence_loaded", mapOf("sequenceId" to sequence!!.sequenceId))
                App.runAfter(
                    duration = DEFAULT_DURATION,
                ) {
                    // The user may back out during that delay, in which case nothing is pushed.
                    if (!backedOut) {
                        // Set before the push so that pending message timers and late callbacks
                        // stop acting.
                        navigatedAway = true
                        App.pushViewController(
                            PlaybackViewController(
                                sequence!!,
                                playlist,
                                playbackUrl!!,
                                sequenceStartTime,
                                videoOffsetTime,
                                mediaPlayer!!,
                            ),
                        )
                    }
                }
                // Returning here also ends the polling loop, because no new tick is scheduled.
                return
            }
        }

        // Ease toward a cap that rises as each loading stage completes
        val maxProgress = when {
            sequence == null -> 0.7
            mediaPlayer == null -> 0.9
            else -> 0.95
        }
        // Each tick closes a tenth of the gap to the cap: from 0.01 with a cap of 0.7, the first
        // step gives 0.079, so the bar approaches the cap but never reaches it.
        progress += .1 * (maxProgress - progress)
        view.setLoadedProportion(proportion = progress, duration = DEFAULT_DURATION)
        // Reschedules itself every half second until isFinished or the player is prepared.
        App.runAfter(DEFAULT_DURATION) {
            updateLoadingProgress()
        }
    }

    private fun isFinished() = navigatedAway || backedOut

    override fun onBackPressed() {
        if (isFinished()) return

        backedOut = true
        Logger.logEvent("backed_out_of_loading_screen")
        // This only covers a URL that has already arrived; a URL that arrives later is cancelled
        // by the playback reply handler.
        playbackUrl?.let { Network.send(CancelStitchRequest(url = it)) }
        mediaPlayer?.release()
        App.showViewControllerOfClass(StartViewController::class)
    }

    override fun onBackClicked() {
        onBackPressed()
    }

    override fun onViewBecameVisible() {
        if (sequence != null) {
            // Already got sequenceResponse, not reposting request
            return
        }
        if (!requestPosted) {
            requestPosted = true
            (1 until manifest.loadingMessages.size).forEach { i ->
                val message = manifest.loadingMessages[i]
                // Message i appears at start time i, so loadingMessageStartTimes needs at least as
                // many entries as loadingMessages.
                App.runAfter(manifest.loadingMessageStartTimes[i]) {
                    if (!isFinished()) view.setMessage(message)
                }
            }
            // The progress loop starts before the request is sent, so the bar moves while the
            // request is pending.
            updateLoadingProgress()

            Network.sendWithCallback(
                request = sequenceRequest,
                callback = ::requestCallback,
            )
        }
    }
}
