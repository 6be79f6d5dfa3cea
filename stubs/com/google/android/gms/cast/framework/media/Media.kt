// Stand-in for the Google Cast framework's media types (com.google.android.gms.cast.framework.media).
// RemoteMediaClient plays on the stand-in device: it keeps the loaded media, the player state and the
// position (advancing on the system clock while playing) and tells its callbacks of each change.
package com.google.android.gms.cast.framework.media

import android.os.SystemClock
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status

class RemoteMediaClient internal constructor() {
    abstract class Callback {
        open fun onStatusUpdated() {
        }
    }

    class MediaChannelResult(val status: Status)

    private val callbacks = mutableListOf<Callback>()
    private var positionMs = 0L
    private var since = 0L

    var mediaStatus: MediaStatus? = null
        private set

    val playerState: Int get() = mediaStatus?.playerState ?: MediaStatus.PLAYER_STATE_UNKNOWN

    val approximateStreamPosition: Long
        get() = positionMs + if (playerState == MediaStatus.PLAYER_STATE_PLAYING) SystemClock.elapsedRealtime() - since else 0

    fun registerCallback(callback: Callback) {
        if (callback !in callbacks) callbacks += callback
    }

    fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> {
        positionMs = 0
        val state = if (request.autoplay) MediaStatus.PLAYER_STATE_PLAYING else MediaStatus.PLAYER_STATE_PAUSED
        return update(MediaStatus(request.mediaInfo, state, MediaStatus.IDLE_REASON_NONE))
    }

    fun play() = changePlayerState(MediaStatus.PLAYER_STATE_PLAYING)

    fun pause() = changePlayerState(MediaStatus.PLAYER_STATE_PAUSED)

    fun seek(options: MediaSeekOptions): PendingResult<MediaChannelResult> {
        positionMs = options.position
        return update(mediaStatus)
    }

    internal fun stop() {
        mediaStatus?.let { update(MediaStatus(it.mediaInfo, MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED)) }
    }

    /** With no media loaded there is nothing to play or pause (status code 2100, failed). */
    private fun changePlayerState(state: Int): PendingResult<MediaChannelResult> {
        val status = mediaStatus ?: return PendingResult(MediaChannelResult(Status(2100)))
        positionMs = approximateStreamPosition
        return update(MediaStatus(status.mediaInfo, state, MediaStatus.IDLE_REASON_NONE))
    }

    /**
     * Calls every callback at once, inside load, play, pause or seek, before the returned result
     * is delivered. The Cast library's client reports a status change later, when the receiver's
     * status message arrives.
     */
    private fun update(status: MediaStatus?): PendingResult<MediaChannelResult> {
        if (status == null) return PendingResult(MediaChannelResult(Status(2100)))
        since = SystemClock.elapsedRealtime()
        mediaStatus = status
        callbacks.toList().forEach { it.onStatusUpdated() }
        return PendingResult(MediaChannelResult(Status(0)))
    }
}

class NotificationOptions private constructor(val targetActivityClassName: String?) {
    class Builder {
        private var targetActivityClassName: String? = null

        fun setTargetActivityClassName(className: String) = apply { targetActivityClassName = className }

        fun build() = NotificationOptions(targetActivityClassName)
    }
}

class CastMediaOptions private constructor(val notificationOptions: NotificationOptions?) {
    class Builder {
        private var notificationOptions: NotificationOptions? = null

        fun setNotificationOptions(options: NotificationOptions) = apply { notificationOptions = options }

        fun build() = CastMediaOptions(notificationOptions)
    }
}
