/*
 * Each show or has method tells whether an option applies, judged from the playing sequence, the
 * manifest or the current playlist. Each set method stores the choice through PlaybackUtil before
 * it calls back into the PlaybackViewController. The selector options push a
 * SelectorViewController and call onDone once the pick is handled, which for a playlist type
 * change waits on an asynchronous reply.
 */
package com.evradex.client.controllers.playback

import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.SelectorOption
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App

/**
 * What the playback settings panel offers for the playing sequence. A change that alters the
 * stream loads a new one at the current time; the others update the playback view.
 */
class PlaybackSettings(private val playback: PlaybackViewController) {
    /**
     * Read from the controller on each call, not captured at construction.
     */
    private val sequence get() = playback.sequence

    /**
     * With one quality or none there is nothing to choose, so the selector needs at least two.
     */
    fun hasVideoQuality() = manifest.videoQualities.size > 1

    fun showVideoQualitySelector(onDone: () -> Unit) {
        App.pushViewController(
            SelectorViewController(
                manifest.videoQualities.map { SelectorOption(it.id, it.label) },
                { id ->
                    PlaybackUtil.setVideoQualityId(id)
                    // The quality id is stored before the reload starts, and onDone runs as soon
                    // as reloadStream returns, without waiting for the new stream's reply.
                    playback.reloadStream()
                    onDone()
                },
                PlaybackUtil.videoQualityId,
                Strings.videoQuality(),
            ),
        )
    }

    /**
     * Needs a current playlist and more than one playlist type option.
     */
    fun hasPlaylistType() =
        playback.songsController.playlist != null && SequenceSettings.getOptions(SettingSelectorType.PLAYLIST_TYPE).size > 1

    /**
     * Choosing the playing type again keeps the playlist.
     */
    fun showPlaylistTypeSelector(onDone: () -> Unit) {
        App.pushViewController(
            SelectorViewController(SettingSelectorType.PLAYLIST_TYPE, { id ->
                if (id == playback.songsController.playlist?.playlistTypeId) {
                    onDone()
                } else {
                    // The callback reports whether the type changed; only then is a new stream
                    // loaded, and onDone runs in both cases.
                    playback.songsController.changePlaylistType(id) { changed ->
                        if (changed) playback.reloadStream()
                        onDone()
                    }
                }
            }),
        )
    }

    fun showEnglishNames() = sequence.supportsPoseNames

    fun englishNamesTitle() = Strings.englishNames()

    fun setEnglishNames(on: Boolean) {
        PlaybackUtil.setDisplayEnglishNames(on)
        playback.reloadStream()
        // Besides the reload, the progress bar offset is recomputed after this setting changes.
        playback.view.updateProgressBarOffset()
    }

    fun showSanskritNames() = sequence.supportsSanskritNames

    fun setSanskritNames(on: Boolean) {
        PlaybackUtil.setDisplaySanskritNames(on)
        playback.reloadStream()
    }

    fun showMirror() = sequence.supportsMirror

    fun setMirror(on: Boolean) {
        PlaybackUtil.setMirrorVideo(on)
        playback.reloadStream()
        // The skip-song and mirror controls in the view are refreshed too.
        playback.view.refreshSkipSongAndMirror()
    }

    fun showCountdown() = sequence.supportsCountdown

    fun setCountdown(on: Boolean) {
        PlaybackUtil.setShowCountdown(on)
        playback.reloadStream()
    }

    fun showTimeline() = sequence.supportsPoseTimeline

    /**
     * Timeline and pose settings only toggle the timeline, whose visibility isTimelineEnabled
     * derives from both flags together.
     */
    fun setTimeline(on: Boolean) {
        PlaybackUtil.setKeepTimelineVisible(on)
        playback.view.toggleTimelineVisibility()
    }

    fun setOverlay(on: Boolean) {
        PlaybackUtil.setShowOverlay(on)
        playback.reloadStream()
    }

    fun showSubtitles() = sequence.supportsClosedCaptions

    fun subtitlesTitle() = Strings.subtitles()

    fun setSubtitles(on: Boolean) {
        PlaybackUtil.setShowSubtitles(on)
        playback.reloadStream()
    }

    /**
     * Poses need the manifest's showPosesOnTimeline flag as well as the sequence's timeline
     * support.
     */
    fun showPoses() = sequence.supportsPoseTimeline && manifest.showPosesOnTimeline

    fun setPoses(on: Boolean) {
        PlaybackUtil.setShowPosesOnTimeline(on)
        playback.view.toggleTimelineVisibility()
    }
}
