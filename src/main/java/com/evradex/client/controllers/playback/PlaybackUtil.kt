/*
 * Reads playback preferences from UserPrefs and writes them back through matching setters. When a
 * key has no stored value, it falls back to a manifest default, or to false for mirroring and true
 * for poses on the timeline. Every getter reads UserPrefs on each access, so a value just set
 * shows up in the next read and in the next request built. createPlaybackUrlRequest combines these
 * preferences with the sequence's support flags. A feature is requested only when the user wants
 * it and the sequence supports it.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.PlaybackUrlRequest
import com.evradex.client.api.Sequence
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.UserPrefs

/**
 * Helper functions for fetching data from UserPrefs and generating requests based on user preferences.
 */
internal object PlaybackUtil {
    /**
     * A stored value wins; a missing (null) value falls back to the manifest default.
     */
    val audioBalance: Double
        get() = UserPrefs.getDouble(Key.AudioBalance) ?: manifest.defaultAudioBalance

    val isDisplayEnglishNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplayEnglishNames) ?: manifest.defaultDisplayEnglishNames

    val isDisplaySanskritNames: Boolean
        get() = UserPrefs.getBoolean(Key.DisplaySanskritNames) ?: manifest.defaultDisplaySanskritNames

    /**
     * Whether to keep the timeline visible.
     */
    val isKeepTimelineVisible: Boolean
        get() = UserPrefs.getBoolean(Key.KeepTimelineVisible) ?: manifest.defaultKeepTimelineVisible

    /**
     * Whether to mirror the video content.
     */
    val isMirrorVideo: Boolean
        get() = UserPrefs.getBoolean(Key.MirrorVideo) ?: false

    /**
     * Whether to show the countdown.
     */
    val isShowCountdown: Boolean
        get() = UserPrefs.getBoolean(Key.ShowCountdown) ?: manifest.defaultShowCountdown

    /**
     * Whether to show the overlay in the video.
     */
    val isShowOverlay: Boolean
        get() = UserPrefs.getBoolean(Key.ShowOverlay) ?: manifest.defaultShowOverlay

    /**
     * Whether to show poses on the timeline.
     */
    val isShowPosesOnTimeline: Boolean
        get() = UserPrefs.getBoolean(Key.ShowPosesOnTimeline) ?: true

    /**
     * Whether subtitles are enabled.
     */
    val isShowSubtitles: Boolean
        get() = UserPrefs.getBoolean(Key.ShowSubtitles) ?: manifest.defaultShowSubtitles

    /**
     * A stored id is kept only if the manifest still lists a quality with that id. For example, a
     * stored 7 with manifest ids 1, 2 and 3 yields defaultVideoQualityId, as does no stored id at
     * all.
     */
    val videoQualityId: Int
        get() {
            return UserPrefs.getInt(Key.VideoQualityId)
                ?.takeIf { id -> manifest.videoQualities.any { it.id == id } }
                ?: manifest.defaultVideoQualityId
        }

    /**
     * Each include flag and mirrorVideo is the AND of a preference and the matching sequence flag.
     * For example, isShowCountdown true with supportsCountdown false gives includeCountdown false.
     */
    fun createPlaybackUrlRequest(sequence: Sequence, playlistId: String?, videoOffsetTime: Duration) =
        PlaybackUrlRequest(
            sequenceId = sequence.sequenceId,
            playlistId = playlistId,
            videoOffsetTime = videoOffsetTime,
            audioBalance = audioBalance,
            includeCountdown = isShowCountdown && sequence.supportsCountdown,
            includeOverlay = isShowOverlay && sequence.supportsOverlay,
            includePoseNames = isDisplayEnglishNames && sequence.supportsPoseNames,
            includeSanskritNames = isDisplaySanskritNames && sequence.supportsSanskritNames,
            includeClosedCaptions = isShowSubtitles && sequence.supportsClosedCaptions,
            mirrorVideo = isMirrorVideo && sequence.supportsMirror,
            videoQualityId = videoQualityId,
            cellularConnection = false,
            chromecast = Cast.isConnectedOrConnecting(),
            airplay = App.isDownloadingSequence()
        )

    /**
     * Setters write straight to UserPrefs and are read back by the getters above on their next
     * access.
     */
    fun setAudioBalance(value: Double) {
        UserPrefs.setDouble(Key.AudioBalance, value)
    }

    fun setDisplayEnglishNames(value: Boolean) {
        UserPrefs.setBoolean(Key.DisplayEnglishNames, value)
    }

    fun setDisplaySanskritNames(value: Boolean) {
        UserPrefs.setBoolean(Key.DisplaySanskritNames, value)
    }

    fun setKeepTimelineVisible(value: Boolean) {
        UserPrefs.setBoolean(Key.KeepTimelineVisible, value)
    }

    fun setMirrorVideo(value: Boolean) {
        UserPrefs.setBoolean(Key.MirrorVideo, value)
    }

    fun setShowCountdown(value: Boolean) {
        UserPrefs.setBoolean(Key.ShowCountdown, value)
    }

    fun setShowOverlay(value: Boolean) {
        UserPrefs.setBoolean(Key.ShowOverlay, value)
    }

    fun setShowPosesOnTimeline(value: Boolean) {
        UserPrefs.setBoolean(Key.ShowPosesOnTimeline, value)
    }

    fun setShowSubtitles(value: Boolean) {
        UserPrefs.setBoolean(Key.ShowSubtitles, value)
    }

    /**
     * Any int is stored here; videoQualityId ignores it on read if the manifest does not list it.
     */
    fun setVideoQualityId(value: Int) {
        UserPrefs.setInt(Key.VideoQualityId, value)
    }
}
