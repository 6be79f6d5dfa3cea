package com.evradex.running

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.client.Strings
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.widget.CircularLengthSelectorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PlaybackJobsTest : AppDriver() {
    /** Taps the centre of the length circle: the new practice page's start. */
    private fun tapStart() {
        val circle = checkNotNull(find(activity.window.decorView) { it is CircularLengthSelectorView })
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            circle.dispatchTouchEvent(MotionEvent.obtain(t, t, action, circle.width / 2f, circle.height / 2f, 0))
        }
        settle()
    }

    /** Not a member: the start opens the purchase screen; the purchase is recorded through the billing stand-in. */
    private fun buyMembership() {
        PlayStoreStandIn.prices = manifest.membershipConfig.products.associate { it.productId to 9.99 }
        tapStart()
        assertTrue(texts().toString(), top is PurchaseViewController)
        manifest.membershipConfig.products.forEach { PlayStoreStandIn.recordPurchase(it.productId) }
        tap(manifest.membershipConfig.purchaseButtonText)
        assertTrue(idleUntil { top !is PurchaseViewController })
        assertEquals(1, server.records("recordPurchase").size)
    }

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
}
