package com.evradex.running

import android.content.Context
import androidx.viewpager.widget.ViewPager
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.server.User
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HistoryStatsJobsTest : AppDriver() {
    /** A user the app knows (cred stored), past the start messages, who ran an easy run and then a long run (both finished). */
    private fun userWithHistory(): User {
        post("/manifest")
        val user = server.users.last().apply { messagesShown = Int.MAX_VALUE }
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("cred", user.cred).commit()
        for (settings in listOf("{}", "{\"1\":3,\"4\":30}")) {
            val reply = post("/api/generate", "cred" to user.cred, "settings" to settings)
            val id = { key: String -> Regex("\"$key\":\"(\\w+)\"").find(reply)?.groupValues?.get(1) ?: error(reply) }
            post("/api/recordPracticeStarted", "cred" to user.cred, "sequenceId" to id("sequenceId"))
            post("/api/recordPracticeFinished", "cred" to user.cred, "sequenceId" to id("sequenceId"))
        }
        return user
    }

    private fun goTo(page: Page) {
        (find(activity.window.decorView) { it is ViewPager } as ViewPager).currentItem = StartViewController.visiblePages.indexOf(page)
        settle()
    }

    /** Job 25: the history page lists the practices newest first; the favourites half lists the favourite only. */
    @Test
    fun historyNewestFirstAndFavourites() {
        val user = userWithHistory()
        post("/api/updateHistorySequenceFavorited", "cred" to user.cred, "sequenceId" to user.practices.last().sequenceId, "favorite" to "true")
        launch()
        goTo(HistoryPage)
        assertTrue(server.records("history").any { it["cred"] == user.cred })
        val texts = texts()
        assertTrue(texts.toString(), texts.indexOf("30 min Long run") in 0 until texts.indexOf("20 min Easy run"))
        tap(manifest.favoritesPageTitle)
        assertTrue(texts().toString(), "20 min Easy run" in texts() && "30 min Long run" !in texts())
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
        assertTrue(idleUntil { server.records("deleteAllHistory").isNotEmpty() && user.practices.isEmpty() })
        goTo(HistoryPage)
        assertTrue(texts().toString(), idleUntil { shows("Your finished practices will show up here.") })
    }
}
