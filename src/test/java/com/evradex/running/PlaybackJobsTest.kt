package com.evradex.running

import android.view.View
import android.view.WindowManager
import com.evradex.client.layout._FrameLayout
import android.widget.TextView
import com.evradex.client.Strings
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackJobsTest : PlaybackDriver() {
    /** Job 17: not a member -> purchase screen; bought -> waiver -> loading (back cancels the stitch) -> playback. */
    @Test
    fun startNewPractice() {
        launch()
        buyMembership()
        // Agreed: the loading screen. Back before its replies arrive returns to the start screen, and the late
        // replies are dropped: no playback URL is asked for, so there is no stitch to cancel.
        val agree = checkNotNull(find(activity.window.decorView) { it is TextView && it.text.toString() == "I Agree" })
        generateSequence(agree) { it.parent as View }.first { it.isClickable }.performClick()
        assertTrue(top is LoadingViewController)
        back()
        settle(3_000)
        assertTrue(top is StartViewController)
        assertEquals(1, server.records("generate").size)
        assertEquals(0, server.records("playbackUrl").size)

        // A member who agreed to the waiver goes straight to loading, then to the prepared player.
        tapStart()
        assertTrue(texts().toString(), idleUntil(30_000) { top is PlaybackViewController })
        assertEquals(2, server.records("generate").size)
        assertEquals(1, server.records("playbackUrl").size)
        val sequenceId = (top as PlaybackViewController).sequence.sequenceId
        assertEquals(listOf(sequenceId), server.records("recordPracticeStarted").map { it["sequenceId"] })
        assertTrue(shows(Strings.readyOverlayButton))
    }

    private val keepsScreenOn get() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    private fun minutes(time: com.evradex.Duration) = "${time.minutes.toInt()}:%02d".format(time.seconds.toInt() % 60)

    /** Ready starts playing; the player is paused again at once (media time does not run under Robolectric). */
    private fun startThenPause() {
        val ready = checkNotNull(find(playback.container.parentView) { it is TextView && it.text.toString() == Strings.readyOverlayButton })
        generateSequence(ready) { it.parent as View }.first { it.isClickable }.performClick()
        idleShort()
        assertTrue(playback.isPlaying && keepsScreenOn)
        press(Control.PLAY)
        assertTrue(!playback.isPlaying && !keepsScreenOn)
    }

    /** Job 18: play/pause, balance, next/previous section, seek, skip song, controls shown and hidden. */
    @Test
    fun playbackControls() {
        val pv = toPlayback()
        startThenPause()
        assertEquals(1, server.records("recordSongPlay").size)
        // The balance is mixed into the stream: a new stream from the current time.
        drag(seekBar(1), seekBar(1).width * 0.25f)
        assertTrue(idleUntil { server.records("playbackUrl").size == 2 })
        assertEquals(seekBar(1).progress / 1000.0, server.records("playbackUrl").last()["audioBalance"]!!.toDouble(), 0.001)
        assertTrue(seekBar(1).progress in 1..999)
        settle()

        val next = pv.sequence.snapTimes.first { it > pv.currentTime }
        press(Control.NEXT)
        assertTrue(timeShown, idleUntil { timeShown == minutes(next) })
        press(Control.PREVIOUS)
        assertTrue(timeShown, idleUntil { timeShown == minutes(pv.sequence.snapTimes.last { it < next }) })
        // A tap at the bar's start seeks there: before the loaded stream, so a new stream from 0:00.
        val urls = server.records("playbackUrl").size
        drag(seekBar(0), 0f)
        assertTrue(timeShown, idleUntil { timeShown == "0:00" })
        assertEquals("0.0", server.records("playbackUrl").last()["videoOffsetTime"])

        press(Control.SKIP_SONG)
        assertTrue(idleUntil { server.records("playbackUrl").size == urls + 2 })
        assertEquals("THUMBS_DOWN", server.records("setSongFeedback").single()["feedback"])
        assertEquals("SKIP", server.records("regenPlaylist").single()["regenType"])
        assertEquals(pv.songsController.playlist!!.playlistId, server.records("playbackUrl").last()["playlistId"])

        // A tap on the video hides the shown controls.
        showControls()
        all(pv.container.parentView).first { it is _FrameLayout && it.hasOnClickListeners() }.performClick()
        settle()
        assertTrue(!shows(Strings.exit))
    }
}
