/*
 * Drives the start screen's history and stats pages against the test server, using a user whose
 * history is written straight to the server before the app launches. userWithHistory creates the
 * user, marks the start messages as seen and stores its cred in the app's shared preferences. It
 * also records two finished practices, each with a song play. Each test then launches, moves the
 * pager with goTo, and checks both the texts shown and what server.records logged for each
 * endpoint. The cred has to be stored before launch so the app starts as that user.
 */
package com.evradex.running

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.widget.ImageButton
import com.evradex.client.controllers.HistoryItemViewController
import java.time.LocalDate
import android.view.View
import android.widget.TextView
import com.evradex.client.manifest
import com.evradex.server.User
import com.evradex.client.Strings
import com.evradex.client.controllers.PlaylistViewController
import com.evradex.client.controllers.SongViewController
import com.evradex.client.MediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * Extends PlaybackDriver rather than AppDriver for buyMembership, which the replay step in
 * historyItem needs to get past the membership check.
 */
class HistoryStatsJobsTest : PlaybackDriver() {
    /** A user the app knows (cred stored), past the start messages, who ran an easy run and then a long run (both finished, a song played in each). */
    private fun userWithHistory(): User {
        // The manifest request, sent with no cred, is what adds the user that server.users.last()
        // then picks up.
        post("/manifest")
        val user = server.users.last().apply { messagesShown = Int.MAX_VALUE }
        // commit writes synchronously, so the cred is already in the preferences when launch runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", user.cred).commit()
        // Two practices: the first with empty settings, the second with the given settings. The
        // tests expect them as "20 min Easy run" and "30 min Long run".
        for (settings in listOf("{}", "{\"1\":3,\"4\":30}")) {
            val reply = post("/api/generate", "cred" to user.cred, "settings" to settings)
            // Pulls a word-character string value for the key out of the raw JSON reply; for
            // example "sequenceId":"abc1" gives abc1. A missing key fails with the reply as the
            // message.
            val id = { key: String -> Regex("\"$key\":\"(\\w+)\"").find(reply)?.groupValues?.get(1) ?: error(reply) }
            post("/api/recordPracticeStarted", "cred" to user.cred, "sequenceId" to id("sequenceId"))
            // The first id starting with "song" in the reply is recorded as played in that
            // practice's playlist.
            post("/api/recordSongPlay", "cred" to user.cred, "songId" to Regex("\"id\":\"(song\\w+)\"").find(reply)!!.groupValues[1], "playlistId" to id("playlistId"))
            post("/api/recordPracticeFinished", "cred" to user.cred, "sequenceId" to id("sequenceId"))
        }
        return user
    }

    /**
     * Sets the pager straight to the page's index in visiblePages, so the page must be one of
     * them. settle then lets the page load.
     */
    private fun goTo(page: Page) {
        (find(activity.window.decorView) { it is ViewPager } as ViewPager).currentItem = StartViewController.visiblePages.indexOf(page)
        settle()
    }

    /** Job 25: the history page lists the practices newest first; the favourites half lists the favourite only. */
    @Test
    fun historyNewestFirstAndFavourites() {
        val user = userWithHistory()
        // user.practices.last() is the easy run, which is why the favourites half at the end must
        // show the easy run only.
        post("/api/updateHistorySequenceFavorited", "cred" to user.cred, "sequenceId" to user.practices.last().sequenceId, "favorite" to "true")
        launch()
        goTo(HistoryPage)
        assertTrue(server.records("history").any { it["cred"] == user.cred })
        val texts = texts()
        // The long run, recorded second, must come first. If either text is missing, indexOf gives
        // -1, which leaves the range empty or falls outside it, so the check fails.
        assertTrue(texts.toString(), texts.indexOf("30 min Long run") in 0 until texts.indexOf("20 min Easy run"))
        // The view's y on screen, the second element filled by getLocationOnScreen.
        val screenTop = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
        val row = find(HistoryPage.view.root) { it is TextView && it.text.toString() == "30 min Long run" }!!
        // Every view showing the history title, the half selector included, must end above the
        // first row.
        assertTrue(findAll(HistoryPage.view.root) { it is TextView && it.text.toString() == manifest.historyPageTitle }.all { screenTop(it) + it.height <= screenTop(row) })
        tap(manifest.favoritesPageTitle)
        assertTrue(texts().toString(), "20 min Easy run" in texts() && "30 min Long run" !in texts())
    }

    /** Job 26: a history item's favourite, rename, playlist and song page, delete, and replay behind the membership check. */
    @Test
    fun historyItem() {
        val user = userWithHistory()
        launch()
        goTo(HistoryPage)
        tap(manifest.historyPageTitle) // the page (an object) keeps the half an earlier test chose
        tap("30 min Long run")
        tap(Strings.addToFavorites)
        // single() also checks that one tap sent exactly one favourite request.
        assertEquals("true", server.records("updateHistorySequenceFavorited").single()["favorite"])
        tapRow(Strings.editName, top.view.root)
        type("Hill day")
        tap(Strings.saveLabel())
        assertEquals("Hill day", server.records("renameHistorySequence").single()["name"])
        tapRow(Strings.playlist, top.view.root)
        val song = (top as PlaylistViewController).songs.first()
        tap(song.title)
        // Reads the song screen's private player by reflection; this breaks if SongViewController
        // renames that field.
        val preview = SongViewController::class.java.getDeclaredField("player").apply { isAccessible = true }.get(top) as MediaPlayer
        assertTrue(idleUntil { preview.isPlaying })
        tap(Strings.spotifyLabel())
        // Opening the song's external page stops the preview and starts an activity whose URL ends
        // with the song's id.
        assertFalse(preview.isPlaying)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("/pages/spotify/${song.id}"))
        assertEquals(song.id, server.records("recordLinkClicked").single()["id"])
        // Two backs leave the song page and then the playlist, returning to the history item.
        back()
        back()
        tapRow(Strings.removeFromHistory, top.view.root)
        tap(Strings.removeLabel())
        // The removal lands on the server after the reply, so the test waits until only the easy
        // run is left.
        assertTrue(idleUntil { user.practices.size == 1 })
        val easy = user.practices.single().sequenceId
        tap("20 min Easy run")
        // buyMembership runs the start tap, expects the purchase screen and buys. The waiver's I
        // Agree follows, and the practice request must then carry the easy run's sequenceId.
        buyMembership { tap(Strings.startPractice) }
        tap("I Agree")
        assertTrue(idleUntil { server.records("practice").any { it["sequenceId"] == easy } })
    }

    /** Job 27: the menu's Clear History, confirmed, deletes all history; the history page shows its empty message. */
    @Test
    fun deleteAllHistory() {
        val user = userWithHistory()
        launch()
        goTo(MenuPage)
        scrollLists()
        tap("Clear History")
        tap("Confirm")
        // Waits for both the request and the server's own state, which may lag the tap.
        assertTrue(idleUntil { server.records("deleteAllHistory").isNotEmpty() && user.practices.isEmpty() })
        goTo(HistoryPage)
        assertTrue(texts().toString(), idleUntil { shows("Your finished practices will show up here.") })
    }

    /** Job 28: the stats page for two practices today: counts and calendar, and the weekly goal, stat type and first day of week chosen there. */
    @Test
    fun stats() {
        // Both practices were recorded today, so this month's counts and today's calendar cell
        // include them.
        userWithHistory()
        launch()
        goTo(StatsPage)
        val stats = { texts(StatsPage.view.root) }
        // Single letters among the stats texts are the calendar's weekday headers; the first two
        // show which day starts the week.
        val weekdays = { stats().filter { it.length == 1 && it[0].isLetter() }.take(2) }
        // "2 / 3" reads two practices against a weekly goal of 3. The two texts after it must be
        // the total label and 2.
        assertEquals(listOf("2 / 3", Strings.totalPracticesLabel(), "2"), stats().let { it.subList(it.indexOf("2 / 3"), it.indexOf("2 / 3") + 3) })
        // The goal opens a picker; choosing 4 turns the text into "2 / 4".
        tap("2 / 3")
        tap("4")
        tap("Select")
        assertTrue(stats().toString(), "2 / 4" in stats())
        // The total label opens the stat type picker, where monthly practices is chosen.
        tap(Strings.totalPracticesLabel())
        tap(Strings.monthlyPracticesTitle())
        tap("Select")
        // The last three image buttons are taken, in that order, as previous month, next month and
        // first day of week. Any image button added after them would shift this.
        val (previousMonth, nextMonth, weekStart) = findAll(StatsPage.view.root) { it is ImageButton }.takeLast(3)
        previousMonth.performClick()
        settle()
        // monthlyPracticesLabel("") gives the label's start. The text after that label counts the
        // previous month, which has no practices, so it reads 0.
        assertEquals("0", stats().let { it[it.indexOfFirst { t -> t.startsWith(Strings.monthlyPracticesLabel("")) } + 1] })
        nextMonth.performClick()
        weekStart.performClick()
        settle()
        // Before the change the week starts on Monday (M, T); after choosing Sunday it reads S, M.
        assertEquals(listOf("M", "T"), weekdays())
        tap(Strings.sunday())
        tap("Select")
        assertEquals(listOf("S", "M"), weekdays())
        // Today's day number finds its calendar cell, and the clickable view inside it opens that
        // day's history item.
        val day = find(StatsPage.view.root) { it is TextView && it.text.toString() == LocalDate.now().dayOfMonth.toString() }!!.parent as View
        find(day) { it.hasOnClickListeners() }!!.performClick()
        settle()
        assertTrue(top is HistoryItemViewController)
    }
}
