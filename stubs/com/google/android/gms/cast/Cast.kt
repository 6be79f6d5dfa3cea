// Stand-in for the Google Cast media types (com.google.android.gms.cast): a device, the media to
// load, a load request, a seek and the receiver's media status.
package com.google.android.gms.cast

/** Only a test's own call creates a device (see CastContext.connectDevice). */
class CastDevice(val friendlyName: String)

class MediaInfo private constructor(val contentId: String, val contentType: String?, val streamType: Int) {
    class Builder(private val contentId: String) {
        private var contentType: String? = null
        private var streamType = STREAM_TYPE_NONE

        fun setContentType(contentType: String) = apply { this.contentType = contentType }

        fun setStreamType(streamType: Int) = apply { this.streamType = streamType }

        fun build() = MediaInfo(contentId, contentType, streamType)
    }

    companion object {
        const val STREAM_TYPE_NONE = 0
        const val STREAM_TYPE_BUFFERED = 1
    }
}

class MediaLoadRequestData private constructor(val mediaInfo: MediaInfo?, val autoplay: Boolean) {
    class Builder {
        private var mediaInfo: MediaInfo? = null
        private var autoplay = true

        fun setMediaInfo(mediaInfo: MediaInfo) = apply { this.mediaInfo = mediaInfo }

        fun setAutoplay(autoplay: Boolean) = apply { this.autoplay = autoplay }

        fun build() = MediaLoadRequestData(mediaInfo, autoplay)
    }
}

class MediaSeekOptions private constructor(val position: Long) {
    class Builder {
        private var position = 0L

        /** Milliseconds. */
        fun setPosition(position: Long) = apply { this.position = position }

        fun build() = MediaSeekOptions(position)
    }
}

/**
 * Keeps only the media, the player state and the idle reason. The Cast library's MediaStatus also
 * carries the stream position, volume, queue and more, which this stub does not have.
 */
class MediaStatus(val mediaInfo: MediaInfo?, val playerState: Int, val idleReason: Int) {
    companion object {
        const val PLAYER_STATE_UNKNOWN = 0
        const val PLAYER_STATE_IDLE = 1
        const val PLAYER_STATE_PLAYING = 2
        const val PLAYER_STATE_PAUSED = 3
        const val PLAYER_STATE_BUFFERING = 4
        const val PLAYER_STATE_LOADING = 5
        const val IDLE_REASON_NONE = 0
        const val IDLE_REASON_FINISHED = 1
        const val IDLE_REASON_CANCELED = 2
        const val IDLE_REASON_INTERRUPTED = 3
        const val IDLE_REASON_ERROR = 4
    }
}
