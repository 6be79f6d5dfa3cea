package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.CommonUri
import com.evradex.client.MediaPlayer
import com.evradex.client.Orientation
import com.evradex.client.ViewController
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.Sequence
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastEventHandler
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.LoadParams
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.PlayerState
import com.evradex.client.views.playback.PlaybackView
import com.evradex.fromSeconds

/**
 * Plays a practice. Sequence time is videoOffsetTime plus the position in the loaded stream (on
 * the cast receiver while casting). Every change that alters the stream (display options, audio
 * balance, a new playlist, casting) asks for a new stream at the current time and replaces the URL
 * and the offset.
 */
class PlaybackViewController(
    val sequence: Sequence,
    playlist: Playlist?,
    private var playbackUrl: String,
    sequenceStartTime: Duration,
    private var videoOffsetTime: Duration,
    private val mediaPlayer: MediaPlayer,
) : ViewController(Orientation.LANDSCAPE), CastEventHandler {
    companion object {
        private val TICK = fromSeconds(0.5)
        /**
         * Going back within this time after a section start goes to the section before.
         */
        private val SKIP_BACK_GRACE = fromSeconds(2)
    }

    private var casting = false
    private var closed = false
    private var seeking = false
    /**
     * Counts stream reloads, so only the reply to the latest one is used.
     */
    private var reloadCount = 0
    private var lastTime = sequenceStartTime

    var isPlaying = false
        private set
    var isUserScrolling = false
    var reachedEnd = false
        private set

    /**
     * The last known time is kept while the cast receiver reports no position.
     */
    val currentTime: Duration
        get() {
            val position = if (casting) Cast.position else mediaPlayer.position
            position?.let { lastTime = videoOffsetTime + it }
            return lastTime
        }

    val totalDuration: Duration get() = sequence.totalTime
    val showAudioBalance: Boolean get() = sequence.supportsAudioBalance
    val isTimelineEnabled: Boolean
        get() = sequence.supportsPoseTimeline && PlaybackUtil.isKeepTimelineVisible && PlaybackUtil.isShowPosesOnTimeline

    private val progressController = ProgressController(sequence) { currentTime }
    val songsController = SongsController(playlist, sequence.sequenceId, this)
    val canSkipSong: Boolean get() = songsController.playlist != null
    val practiceDuration: Duration get() = progressController.totalTime

    override val view = PlaybackView(this)

    init {
        view.attachPlayer(mediaPlayer)
        view.refreshSkipSongAndMirror()
        mediaPlayer.setOnCompletion(::onReachedEnd)
        Cast.eventHandler = this
        if (Cast.isConnectedOrConnecting()) {
            onCastStateChanged(CastState.NOT_CONNECTED, Cast.state)
        }
        // The media session's rewind and fast-forward go to the previous and next section.
        App.setRemoteCommandHandlers(
            { pause(); true },
            { play(); true },
            { seekTo(totalDuration * it) },
            ::skipBackward,
            ::skipForward,
        )
        updatePlaybackState()
        App.runAfter(TICK) { tick() }
    }

    private fun tick() {
        if (closed) return
        val time = currentTime
        if (!seeking) view.updateProgress(time)
        syncTimeline(time)
        songsController.updateCurrentSong()
        if (isPlaying) progressController.reportProgressIfIdle()
        if (time >= totalDuration) onReachedEnd()
        App.runAfter(TICK) { tick() }
    }

    private fun play() {
        if (casting) Cast.play() else mediaPlayer.play()
        setPlaying(true)
    }

    private fun pause() {
        if (casting) Cast.pause() else mediaPlayer.pause()
        setPlaying(false)
    }

    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
        if (playing) {
            view.showPauseIcon()
            songsController.recordSongPlayed()
        } else {
            view.showPlayIcon()
        }
        // Keeps the screen on while playing.
        App.setKeepScreenOn(playing)
        updatePlaybackState()
    }

    private fun updatePlaybackState() = App.updatePlaybackState(isPlaying, currentTime, totalDuration)

    fun togglePlaying() = if (isPlaying) pause() else play()

    fun onPlay() = play()

    fun onPause() = pause()

    fun onForward() = skipForward()

    fun onBackward() = skipBackward()

    fun handleLeftCommand() = pause()

    fun handleRightCommand() = play()

    fun onSeekStarted() {
        seeking = true
    }

    /**
     * A time before the loaded stream's start, or a reload, needs a new stream from that time.
     */
    fun seekTo(time: Duration, reload: Boolean = false) {
        seeking = false
        val target = time.coerceIn(Duration.zero, totalDuration)
        // Counts the time played up to here; the skipped span is not counted.
        progressController.updateSequenceTime(target)
        when {
            reload || target < videoOffsetTime -> reloadStream(target)
            casting -> Cast.seek(target - videoOffsetTime)
            else -> mediaPlayer.seekTo(target - videoOffsetTime)
        }
        lastTime = target
        view.updateProgress(target)
        syncTimeline(target)
        songsController.updateCurrentSong()
        updatePlaybackState()
    }

    fun skipForward() {
        val time = currentTime
        sequence.snapTimes.firstOrNull { it > time }?.let { seekTo(it) }
    }

    /**
     * Going back further than the manifest's song rewind limit regenerates the playlist from the
     * earlier time, so the songs already heard are not replayed.
     */
    fun skipBackward() {
        val time = currentTime
        val target = sequence.snapTimes.lastOrNull { it < time - SKIP_BACK_GRACE } ?: Duration.zero
        val amount = time - target
        if (songsController.playlist != null && amount > manifest.globalSongRewindLimit) {
            songsController.rewind(amount) { regenerated -> seekTo(target, regenerated) }
        } else {
            seekTo(target)
        }
    }

    fun onPoseClicked(index: Int) = seekTo(sequence.poseListItemTimes[index])

    fun syncTimeline(time: Duration) {
        val index = sequence.poseListItemTimes.indexOfLast { it <= time }
        if (index >= 0) view.focusOrScroll(index, time)
    }

    fun openPoseInfo(url: String) {
        pause()
        App.openUrl(url)
    }

    fun onSkipSongClicked() {
        songsController.skipSong { skipped ->
            if (skipped) reloadStream()
            view.refreshSkipSongAndMirror()
        }
    }

    /**
     * The balance is mixed into the stream, so only the released value is stored and loaded.
     */
    fun setAudioBalance(value: Double, commit: Boolean) {
        if (commit) {
            PlaybackUtil.setAudioBalance(value)
            reloadStream()
        }
    }

    fun onGearClicked() {
        view.hideBottomBar()
        App.pushViewController(PlaybackSettingsViewController(this))
    }

    /**
     * Requests a stream with the current settings and playlist from the given time and loads it
     * locally or on the cast receiver.
     */
    internal fun reloadStream(time: Duration = currentTime) {
        val reload = ++reloadCount
        val request = PlaybackUtil.createPlaybackUrlRequest(sequence, songsController.playlist?.playlistId, time)
        Network.sendWithCallback(request) { response ->
            if (reload != reloadCount || closed) return@sendWithCallback
            if (response == null) return@sendWithCallback App.alertMessage()
            val urlResponse = PlaybackUrlResponse.fromJson(response)
            playbackUrl = urlResponse.url
            videoOffsetTime = urlResponse.videoOffsetTime
            val offset = maxOf(Duration.zero, time - videoOffsetTime)
            if (casting) {
                Cast.load(LoadParams(manifest.castContentTitle, playbackUrl, offset))
            } else {
                mediaPlayer.setFile(CommonUri(playbackUrl), offset)
            }
        }
    }

    /**
     * Connecting moves playback to the receiver from the current time; losing the connection
     * loads the stream locally, paused, at the receiver's last time.
     */
    override fun onCastStateChanged(old: CastState, new: CastState) {
        view.onCastStateChanged(old, new)
        if (Cast.isConnectionStarted(old, new)) {
            val time = currentTime
            mediaPlayer.pause()
            casting = true
            view.hidePlayer()
            reloadStream(time)
        } else if (Cast.isConnectionLost(old, new)) {
            val time = currentTime
            casting = false
            view.showPlayer()
            pause()
            reloadStream(time)
        }
        view.refreshSkipSongAndMirror()
    }

    override fun onPlayerStateChanged() {
        val state = Cast.playerState
        if (casting && (state == PlayerState.PLAYING || state == PlayerState.PAUSED)) {
            setPlaying(state == PlayerState.PLAYING)
        }
    }

    private fun onReachedEnd() {
        if (reachedEnd) return
        reachedEnd = true
        endPractice(true)
    }

    fun onExitClicked() = endPractice(false)

    override fun onBackPressed() = onExitClicked()

    /**
     * autoPlay is true when the practice played to its end.
     */
    private fun endPractice(autoPlay: Boolean) {
        pause()
        progressController.finish()
        App.pushViewController(PostPracticeViewController(this, autoPlay))
    }

    /**
     * Leaves playback without the post-practice screen.
     */
    fun exitPlayback() {
        pause()
        progressController.finish()
        closePractice()
    }

    fun closePractice() {
        closed = true
        view.detachPlayer()
        mediaPlayer.release()
        Cast.eventHandler = null
        App.setKeepScreenOn(false)
        App.stopPlaybackSession()
        App.showViewControllerOfClass(StartViewController::class)
    }
}
