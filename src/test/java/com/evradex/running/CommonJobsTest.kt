package com.evradex.running

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.controllers.start.MenuPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonJobsTest : AppDriver() {
    /** Job 36: text input (empty, cancel, submit), a one-button alert and a two-button alert, with back. */
    @Test
    fun textInputAndAlerts() {
        launch()
        MenuPage.enterCodeClicked() // the menu's "Enter Code" row
        settle()
        assertTrue(texts().toString(), top is TextInputViewController && shows("Enter Code"))
        tap("Save") // empty: closes, sends nothing
        MenuPage.enterCodeClicked()
        settle()
        type("HELLO")
        tap("Cancel")
        assertTrue(top is StartViewController && server.records("submitCode").isEmpty())
        MenuPage.enterCodeClicked()
        settle()
        type("NOPE")
        tap("Save")
        assertTrue(texts().toString(), idleUntil { top is AlertViewController && shows("That code is not valid.") })
        val message = find(top.view.root) { it is TextView && it.text.toString() == "That code is not valid." } as TextView
        assertNotEquals((message.parent as View).background.let { (it as GradientDrawable).color!!.defaultColor }, message.currentTextColor)
        back() // one button: back runs it
        assertTrue(top is StartViewController)
        assertEquals(listOf("NOPE"), server.records("submitCode").map { it["code"] })
        MenuPage.clearAllHistoryClicked()
        settle()
        assertTrue(texts().toString(), top is AlertViewController && shows("Clear History"))
        back() // two buttons: back cancels
        assertTrue(top is StartViewController)
        MenuPage.clearAllHistoryClicked()
        settle()
        tap("Confirm")
        assertTrue(idleUntil { server.records("deleteAllHistory").size == 1 })
    }

    /** Job 37: with the server gone, a screen's request is tried, retried, and fails with an alert. */
    @Test
    fun failedRequestAlerts() {
        launch()
        server.stop()
        MenuPage.enterCodeClicked()
        settle()
        type("NOPE")
        tap("Save")
        assertTrue(texts().toString(), idleUntil { top is AlertViewController && shows("Something went wrong") })
    }

    /** Job 37: a reply that comes while the app is closed still lets the next request go: a new start gets its screen. */
    @Test
    fun replyWhileClosed() {
        launch()
        MenuPage.enterCodeClicked()
        settle()
        type("NOPE")
        generateSequence<View>(shownText("Save")) { it.parent as? View }.first { it.isClickable }.performClick()
        val end = System.currentTimeMillis() + 5_000
        while (server.records("submitCode").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(5)
        controller.pause().stop().destroy()
        settle()
        relaunch()
        assertTrue(top is StartViewController)
    }

    /** Job 38: errors are sent as RecordErrorRequest, at most 8 in a run. */
    @Test
    fun atMostEightErrorsSent() {
        launch()
        repeat(10) { Logger.logError("error $it") }
        assertTrue(idleUntil { server.records("recordError").size == 8 })
        settle()
        assertEquals((0..7).map { "error $it" }, server.records("recordError").map { it["message"] })
    }
}
