package com.evradex.running

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.app.NotificationManager
import android.app.Notification
import android.support.v4.media.session.MediaSessionCompat
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.singleton.AppHelper
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.client.widget.PoseImageTimelineView
import com.evradex.client.widget.Toggle
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import android.widget.SeekBar
import com.evradex.client.Strings
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.roundToInt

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

        // Back once the playback URL is asked for, its reply come or not: that stitch is cancelled.
        val circle = checkNotNull(find(activity.window.decorView) { it is CircularLengthSelectorView })
        touch(circle, circle.width / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (server.records("playbackUrl").isEmpty() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
        back()
        assertTrue(idleUntil { server.records("cancelStitch").size == 1 })
        assertTrue(top is StartViewController)

        // A member who agreed to the waiver goes straight to loading, whose bar fills its row from the left and
        // the track the rest, then to the prepared player.
        touch(circle, circle.width / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        val (bar, track) = findAll(top.view.root) { it.javaClass == View::class.java }.takeLast(2)
        assertTrue(idleUntil { bar.width > 0 })
        assertEquals(listOf(0, bar.right, (track.parent as View).width), listOf(bar.left, track.left, track.right))
        assertTrue(texts().toString(), idleUntil(30_000) { top is PlaybackViewController })
        assertEquals(3, server.records("generate").size)
        assertEquals(2, server.records("playbackUrl").size)
        val sequenceId = (top as PlaybackViewController).sequence.sequenceId
        assertEquals(listOf(sequenceId), server.records("recordPracticeStarted").map { it["sequenceId"] })
        assertTrue(shows(Strings.readyOverlayButton))
    }

    private fun minutes(time: com.evradex.Duration) = "${time.minutes.toInt()}:%02d".format(time.seconds.toInt() % 60)

    /** Job 18: play/pause, balance, next/previous section, rewind, seek, skip song, controls shown and hidden. */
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
        assertTrue(timeShown, idleUntil { timeShown == minutes(pv.sequence.snapTimes.lastOrNull { it < next } ?: com.evradex.Duration.zero) })
        // Back from 1 s after the second section's start goes further than the song rewind limit: a regenerated playlist
        // and a new stream from the first section's start.
        // (A drag the bar's few pixels under Robolectric cannot aim so finely: the bar's own listener gets the drag's calls.)
        val bar = seekBar(0)
        val listener = SeekBar::class.java.getDeclaredField("mOnSeekBarChangeListener").apply { isAccessible = true }.get(bar) as SeekBar.OnSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = ((pv.sequence.snapTimes[1].seconds + 1) / pv.totalDuration.seconds * bar.max).roundToInt()
        listener.onStopTrackingTouch(bar)
        press(Control.PREVIOUS)
        assertEquals("REWIND", server.records("regenPlaylist").single()["regenType"])
        assertEquals(pv.sequence.snapTimes[0].seconds, server.records("playbackUrl").last()["videoOffsetTime"]!!.toDouble(), 0.01)
        // A tap at the bar's start seeks there: before the loaded stream, so a new stream from 0:00.
        val urls = server.records("playbackUrl").size
        drag(seekBar(0), 0f)
        assertTrue(timeShown, idleUntil { timeShown == "0:00" })
        assertEquals("0.0", server.records("playbackUrl").last()["videoOffsetTime"])

        press(Control.SKIP_SONG)
        assertTrue(idleUntil { server.records("playbackUrl").size == urls + 2 })
        assertEquals("THUMBS_DOWN", server.records("setSongFeedback").single()["feedback"])
        assertEquals("SKIP", server.records("regenPlaylist").last()["regenType"])
        assertEquals(pv.songsController.playlist!!.playlistId, server.records("playbackUrl").last()["playlistId"])

        // A tap on the video hides the shown controls.
        showControls()
        tapVideo()
        settle()
        assertTrue(!shows(Strings.exit))
    }

    /** Flips the toggle in the settings row titled [title]. */
    private fun toggle(title: String) {
        val label = checkNotNull(find(top.container.parentView) { it is TextView && it.text.toString() == title.uppercase() })
        (find(label.parent as View) { it is Toggle } as Toggle).getChildAt(0).performClick()
        settle()
        drainRequests()
    }

    /** Job 19: the settings panel: quality and playlist type selectors, display toggles (a new stream for those that alter it), timeline, feedback. */
    @Test
    fun playbackSettings() {
        val pv = toPlayback()
        press(Control.GEAR)
        assertTrue(top is PlaybackSettingsViewController)
        tap("Standard")
        tap("High")
        back()
        drainRequests()
        assertTrue(top is PlaybackSettingsViewController && shows("High"))
        assertEquals("3", server.records("playbackUrl").last()["videoQualityId"])
        tap("Music") // the playlist type's row (the start page beneath shows "Pop" too)
        tap("Rock")
        tap("Select")
        drainRequests()
        assertEquals("CHANGE_TYPE" to "2", server.records("regenPlaylist").single().let { it["regenType"] to it["playlistTypeId"] })
        assertEquals(2, pv.songsController.playlist!!.playlistTypeId)
        assertEquals(pv.songsController.playlist!!.playlistId, server.records("playbackUrl").last()["playlistId"])
        toggle(Strings.countdown())
        assertEquals("false", server.records("playbackUrl").last()["includeCountdown"])
        val urls = server.records("playbackUrl").size
        toggle(Strings.timeline())
        assertEquals(urls, server.records("playbackUrl").size)

        tap(Strings.practiceFeedback())
        assertTrue(top is MessageViewController)
        back()
        back()
        assertTrue(top is PlaybackViewController)
        assertTrue(find(pv.container.parentView) { it is PoseImageTimelineView } != null)
    }

    private fun fire(action: Notification.Action) {
        Robolectric.buildService(AppHelper.MediaActionService::class.java, shadowOf(action.actionIntent).savedIntent).create().startCommand(0, 1)
        idleShort()
        drainRequests()
    }

    /** Job 22: the notification's actions and the media session's callbacks (as AppHelper registers them) drive playback. */
    @Test
    fun mediaSessionAndNotification() {
        val pv = toPlayback()
        val service = Robolectric.buildService(AppHelper.PlaybackSessionService::class.java).create().get()
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        val actions = shadowOf(service).lastForegroundNotification.actions
        assertEquals(listOf("backward", "play", "forward"), actions.map { it.title.toString() })
        fire(actions[2])
        assertEquals(pv.sequence.snapTimes[0], pv.currentTime)
        val session = AppHelper::class.java.getDeclaredField("mediaSession").apply { isAccessible = true }.get(AppHelper) as MediaSessionCompat
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)
        val callback = impl.javaClass.getMethod("getCallback").invoke(impl) as MediaSessionCompat.Callback
        callback.onFastForward()
        idleShort()
        assertEquals(pv.sequence.snapTimes[1], pv.currentTime)
        callback.onRewind()
        idleShort()
        assertEquals(pv.sequence.snapTimes[0], pv.currentTime)
        callback.onSeekTo(pv.totalDuration.millis / 2) // the system's seek bar, to the middle and back
        assertEquals(pv.totalDuration * 0.5, pv.currentTime)
        callback.onSeekTo(pv.sequence.snapTimes[0].millis)
        assertEquals(pv.sequence.snapTimes[0].seconds, pv.currentTime.seconds, 0.01)
        fire(actions[0])
        assertEquals(com.evradex.Duration.zero, pv.currentTime)

        fire(actions[1])
        assertTrue(pv.isPlaying)
        val playing = notifications.allNotifications.last().actions
        assertEquals("pause", playing[1].title.toString())
        fire(playing[1])
        assertTrue(!pv.isPlaying)
        callback.onPlay()
        assertTrue(pv.isPlaying)
        callback.onPause()
        assertTrue(!pv.isPlaying)
    }

    /** Job 23: a stand-in Cast device: button state, the stream loaded on it at the current time, play/pause/seek there, session end. */
    @Test
    fun cast() {
        val pv = toPlayback()
        val button = all(pv.container.parentView).filterIsInstance<CastButton>().single()
        assertEquals(View.GONE, button.visibility)
        val context = CastContext.getSharedInstance(activity)
        context.connectDevice(CastDevice("Living Room"))
        drainRequests()
        settle()
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(shows("Casting to Living Room"))
        val url = server.records("playbackUrl").last()
        assertEquals("true", url["chromecast"])
        val remote = context.sessionManager.currentCastSession!!.remoteMediaClient!!
        assertTrue(url.toString(), remote.mediaStatus!!.mediaInfo!!.contentId.contains("/media/"))
        assertEquals("video/mp4", remote.mediaStatus!!.mediaInfo!!.contentType)
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, remote.playerState)
        assertTrue(pv.isPlaying)

        press(Control.PLAY)
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, remote.playerState)
        assertTrue(!pv.isPlaying)
        val offset = url["videoOffsetTime"]!!.toDouble()
        val next = pv.sequence.snapTimes.first { it > pv.currentTime }
        press(Control.NEXT)
        assertEquals(((next.seconds - offset) * 1000).toLong(), remote.approximateStreamPosition)

        context.sessionManager.endCurrentSession(true)
        drainRequests()
        settle()
        assertTrue(!shows("Casting to"))
        assertEquals("false", server.records("playbackUrl").last()["chromecast"])
        assertEquals(next.seconds, server.records("playbackUrl").last()["videoOffsetTime"]!!.toDouble(), 0.01)
        assertTrue(!pv.isPlaying)
    }
}
