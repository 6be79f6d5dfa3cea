/*
 * Wraps an ExoPlayer instance behind the MediaPlayer interface. It plays local files or HTTP
 * media, choosing HLS, DASH or progressive loading from the URI's extension. Setting the private
 * uri property does the loading and preparing, and play, seek and completion handling are all
 * keyed off it. The ended flag is set when playback reaches its end. It blocks restarting a
 * non-looping player and is cleared only when a different URI is loaded.
 */
package com.evradex.client

import android.net.Uri
import com.evradex.Duration
import com.evradex.fromMillis
import com.evradex.client.singleton.activity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource

class AndroidMediaPlayer(private val looping: Boolean): MediaPlayer, Player.Listener {
    /**
     * SeekParameters takes tolerances in microseconds, so a seek may land up to 0.1 s before or
     * after the requested time, at a nearby sync point.
     */
    private val player = SimpleExoPlayer.Builder(activity)
        .setSeekParameters(SeekParameters(100_000, 100_000))
        .build()
        .apply {
            addListener(this@AndroidMediaPlayer)
            // With REPEAT_MODE_ALL playback never reaches STATE_ENDED, which is why
            // setOnCompletion refuses a callback when looping.
            repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        }
    private var ended = false
    private var endCallback: (() -> Unit)? = null

    private var uri: Uri? = null
        set(uri) {
            // Assigning null always pauses, even if it is already null. Re-assigning the current
            // non-null URI does nothing, so the loaded media and its position are kept.
            if (uri == null || uri != field) {
                field = uri
                ended = false
                if (uri == null) {
                    pause()
                } else {
                    val mediaSourceFactory =
                        if (uri.scheme?.startsWith("http") == true) {
                            when (uri.path!!.substringAfterLast('.')) {
                                "m3u8" -> hlsMediaSourceFactory
                                "mpd" -> dashMediaSourceFactory
                                else -> httpMediaSourceFactory
                            }
                        } else {
                            fileMediaSourceFactory
                        }
                    player.setMediaSource(mediaSourceFactory.createMediaSource(MediaItem.Builder()
                        .setUri(uri)
                        .setLiveMaxPlaybackSpeed(1.0f)
                        .setLiveMinPlaybackSpeed(1.0f)
                        .setLiveTargetOffsetMs(1_000 * 60 * 60)
                        .build()))
                    // Preparing does not start playback; playWhenReady stays as it was, so callers
                    // use play().
                    player.prepare()
                }
            }
        }

    companion object {
        private val fileMediaSourceFactory = ProgressiveMediaSource.Factory(FileDataSource.Factory(), DefaultExtractorsFactory())
        /**
         * These factories live in the companion, so every player instance shares them and sends
         * the same user agent.
         */
        private val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent("downdog-android")
        private val httpMediaSourceFactory = ProgressiveMediaSource.Factory(httpDataSourceFactory, DefaultExtractorsFactory())
        /**
         * Chunkless preparation lets HLS streams become ready from playlist data without first
         * downloading media segments.
         */
        private val hlsMediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory).setAllowChunklessPreparation(true)
        private val dashMediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
    }

    fun attachView(playerView: PlayerView) {
        playerView.player = player
    }

    override fun setFile(file: CommonUri?, initialPosition: Duration?) {
        uri = file?.toUri()
        // The seek runs after the URI is set, so it targets the new media; seekTo ignores it if
        // the player is idle.
        initialPosition?.let { seekTo(it) }
    }

    override val duration: Duration
        get() = fromMillis(player.duration)

    override var volume: Double
        get() = player.volume.toDouble()
        set(value) { player.volume = value.toFloat() }

    override val position: Duration
        get() = fromMillis(player.currentPosition.coerceAtLeast(0))

    /**
     * Any state other than buffering counts as prepared, including idle and ended.
     */
    override val isPrepared get() = (ended || player.playbackState != Player.STATE_BUFFERING)
    
    override val isPlaying: Boolean
        get() = player.isPlaying
    
    override fun play() {
        // A non-looping player that has ended stays stopped until a different URI is set.
        if (uri != null && (!ended || looping)) {
            player.playWhenReady = true
        }
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun stop() {
        player.playWhenReady = false
        // After stop() the player is idle, so seekTo does nothing until media is prepared again.
        player.stop()
    }

    override fun release() {
        stop()
        player.release()
    }

    override fun setOnCompletion(callback: (() -> Unit)) {
        check(!looping) // onCompletion doesn't get called if repeat mode is on
        endCallback = callback
    }

    override fun seekTo(time: Duration) {
        // The seek is skipped when no media is set, when the target equals the current duration,
        // or when the player is idle.
        if (uri != null && time != duration && player.playbackState != Player.STATE_IDLE) {
            player.seekTo(time.millis)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Called by ExoPlayer on each state change; the completion callback fires every time
        // playback reaches STATE_ENDED.
        if (playbackState == Player.STATE_ENDED) {
            ended = true
            endCallback?.invoke()
        }
    }
    
}
