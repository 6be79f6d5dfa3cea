/*
 * Drives a practice through playback to the post-practice screen with PlaybackDriver's helpers,
 * then checks that screen's actions and what the app sent to the server. Each test reaches
 * playback through toPlayback, mostly starts then pauses, and leaves by the exit control. Requests
 * are checked by name through server.records, each record being a map of the request's fields.
 * GoogleSignIn.account is static state that the Fit test sets, so the @After hook clears it for
 * the next test.
 */
package com.evradex.running

import android.app.Activity
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.evradex.client.Strings
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.evradex.client.manifest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PostPracticeJobsTest : PlaybackDriver() {
    /**
     * Runs after every test, so a signed-in account from googleFit never carries into another
     * test.
     */
    @After
    fun signOut() {
        GoogleSignIn.account = null
    }

    private fun exit() {
        // The controls must be shown first, or the Exit label cannot be tapped.
        showControls()
        tap(Strings.exit)
        assertTrue(top is PostPracticeViewController)
    }

    /** Job 21: post-practice feedback, the played playlist, share and save to favourites. */
    @Test
    fun postPractice() {
        val pv = toPlayback()
        startThenPause()
        exit()
        // single() requires exactly one song played between start and pause; it fails on zero or
        // on more.
        val song = pv.songsController.playedSongs.single()
        assertTrue(shows(song.title))
        tap(Strings.feedback)
        assertTrue(top is MessageViewController)
        type("Loved the hills")
        tap("Send")
        // The reply to Send arrives asynchronously, so the test waits until the post-practice
        // screen is back on top.
        assertTrue(idleUntil { top is PostPracticeViewController })
        assertEquals("Loved the hills", server.records("recordFeedback").single()["text"])

        tap(Strings.playlist)
        assertTrue(top is PlaylistViewController && shows(song.artist))
        back()
        tap(Strings.share)
        // Share starts a chooser whose EXTRA_INTENT holds the actual share intent; the text is
        // read from that inner intent.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the manifest's share URL with the played sequence's id as the
        // sequenceId query parameter.
        assertEquals("${manifest.shareUrl}?sequenceId=${pv.sequence.sequenceId}", share.getStringExtra(Intent.EXTRA_TEXT))
        tap(Strings.save)
        // The favourite flag arrives at the server as the string "true", not as a boolean.
        assertEquals("true", server.records("updateHistorySequenceFavorited").single()["favorite"])
        assertTrue(shows(Strings.practiceSavedMessage))
    }

    /** Job 20: exit reaches the post-practice screen and back the start; start, progress, finish and the song play are reported. */
    @Test
    fun exitPractice() {
        toPlayback()
        startThenPause()
        // Dragging to half the first seek bar's width seeks within the song, so progress is
        // reported.
        drag(seekBar(0), seekBar(0).width / 2f)
        exit()
        back()
        // Pending requests are flushed before counting, or the later reports could still be
        // queued.
        drainRequests()
        listOf("recordPracticeStarted", "recordSongPlay", "recordPracticeFinished").forEach {
            // Using the request name as the failure message shows which report was missing or
            // duplicated.
            assertEquals(it, 1, server.records(it).size)
        }
        assertTrue(server.records("recordProgress").isNotEmpty())
        assertTrue(activity.viewControllers.first() is StartViewController)
        // Going back from post-practice removes both it and playback from the stack.
        assertTrue(activity.viewControllers.none { it is PlaybackViewController || it is PostPracticeViewController })
    }

    /** Job 20: the sequence's post-practice message shows once; dismissed, the post-practice screen stays. */
    @Test
    fun postPracticeMessageOnce() {
        // The served sequence carries a pop-up message whose content field is the text asserted
        // below.
        serveManifest(sequence = mapOf("postPracticePopUpMessage" to buildJsonObject { put("content", "How did the hills feel?") }))
        toPlayback()
        startThenPause()
        // This does not call exit(), because that helper expects the post-practice screen on top,
        // while here the message covers it.
        showControls()
        tap(Strings.exit)
        assertTrue(top is MessageViewController && shows("How did the hills feel?"))
        back()
        assertTrue(top is PostPracticeViewController)
    }

    /** Job 20: a practice played to its end (on the stand-in Cast device, whose position follows seeks) opens post-practice. */
    @Test
    fun practiceEnd() {
        val pv = toPlayback()
        val cast = CastContext.getSharedInstance(activity)
        cast.connectDevice(CastDevice("Living Room"))
        drainRequests()
        settle()
        // Pressing Next once per snap time is enough to reach the end; the check skips presses
        // once playback has left the top.
        repeat(pv.sequence.snapTimes.size) { if (top is PlaybackViewController) press(Control.NEXT) }
        assertTrue(idleUntil { top is PostPracticeViewController })
        assertTrue(pv.reachedEnd && !pv.isPlaying)
        // The end of practice is reported exactly once, even though the last Next and the end both
        // happen.
        assertEquals(1, server.records("recordPracticeFinished").size)
        cast.sessionManager.endCurrentSession(true) // the stand-in device outlives the test
    }

    /** Job 24: Google Fit asked from the menu (granted on the stand-in's permission screen), then the practice is saved there. */
    @Test
    fun googleFit() {
        val account = GoogleSignInAccount("token", "runner@example.com", "Runner")
        GoogleSignIn.account = account
        launch()
        // The last pager page holds the menu; the test moves there to reach the Google Fit row.
        val pager = find(activity.window.decorView) { it is ViewPager } as ViewPager
        pager.currentItem = pager.adapter!!.count - 1
        settle()
        tapRow(Strings.googleFit(), MenuPage.view.root)
        // Captures the permission request so its result can be delivered by hand below.
        val request = shadowOf(activity).nextStartedActivityForResult
        // The scope is granted before the result arrives, so the app finds the permission when it
        // handles RESULT_OK.
        account.grantedScopes += Fitness.SCOPE_ACTIVITY_READ_WRITE
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
        assertTrue(shows(Strings.googleFitConnected()))
        tap("OK")
        // Returns to the first page so toPlayback finds the start controls.
        pager.currentItem = 0
        settle()

        // launched = true because launch() has already run above.
        val pv = toPlayback(launched = true)
        startThenPause()
        exit()
        // Each inserted session is paired with the account it was saved for.
        val (savedFor, saved) = Fitness.insertedSessions.single()
        assertEquals(account, savedFor)
        assertEquals(pv.sequence.trackerLabel to "running", saved.session!!.name to saved.session!!.activity)
    }
}
