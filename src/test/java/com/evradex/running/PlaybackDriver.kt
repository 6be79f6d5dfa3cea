package com.evradex.running

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.SeekBar
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.client.Strings
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout._FrameLayout
import com.evradex.client.manifest
import com.evradex.client.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Brings the app to the playback screen as a user does, behind the membership check, and drives the
 * playback screen's controls.
 */
abstract class PlaybackDriver : AppDriver() {
    /** The playback screen's image buttons, in the order PlaybackView adds them. */
    enum class Control { SKIP_SONG, GEAR, PREVIOUS, PLAY, NEXT, CLOSE }

    val playback get() = activity.viewControllers.filterIsInstance<PlaybackViewController>().last()

    private val playbackRoot get() = playback.container.parentView

    /** Not a member: the start (by default the length circle's) opens the purchase screen; the purchase is recorded through the billing stand-in. */
    fun buyMembership(start: () -> Unit = ::tapStart) {
        PlayStoreStandIn.prices = manifest.membershipConfig.products.associate { it.productId to 9.99 }
        start()
        assertTrue(texts().toString(), top is PurchaseViewController)
        manifest.membershipConfig.products.forEach { PlayStoreStandIn.recordPurchase(it.productId) }
        tap(manifest.membershipConfig.purchaseButtonText)
        assertTrue(idleUntil { top !is PurchaseViewController })
        assertEquals(1, server.records("recordPurchase").size)
    }

    /** Launch, purchase, waiver, loading: the playback screen with its ready overlay, not yet playing. */
    fun toPlayback(launched: Boolean = false): PlaybackViewController {
        if (!launched) launch()
        buyMembership()
        tap("I Agree")
        assertTrue(texts().toString(), idleUntil(30_000) { top is PlaybackViewController })
        return playback
    }

    val keepsScreenOn get() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** Ready starts playing; the player is paused again at once (media time does not run under Robolectric). */
    fun startThenPause() {
        val ready = checkNotNull(find(playbackRoot) { it is TextView && it.text.toString() == Strings.readyOverlayButton })
        generateSequence(ready) { it.parent as View }.first { it.isClickable }.performClick()
        idleShort()
        assertTrue(playback.isPlaying && keepsScreenOn)
        press(Control.PLAY)
        assertTrue(!playback.isPlaying && !keepsScreenOn)
    }

    fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** Lets only a short time pass: the controls hide 3 s after the last touch while playing. */
    fun idleShort() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** A tap on the video: it shows the hidden controls and hides the shown ones. */
    fun tapVideo() {
        all(playbackRoot).first { it is _FrameLayout && it.hasOnClickListeners() }.performClick()
        idleShort()
    }

    fun showControls() {
        if (!shows(Strings.exit)) tapVideo()
    }

    fun press(control: Control) {
        showControls()
        findAll(playbackRoot) { it is ImageButton }[control.ordinal].performClick()
        idleShort()
        drainRequests()
    }

    /** The progress bar (0) or the balance slider (1). */
    fun seekBar(index: Int) = all(playbackRoot).filterIsInstance<SeekBar>()[index]

    /** A finger down and up at [x] on [bar]. */
    fun drag(bar: SeekBar, x: Float) {
        showControls()
        touch(bar, x, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        idleShort()
        drainRequests()
    }

    /** The shown time, "m:ss". */
    val timeShown get() = texts(playbackRoot).first { Regex("\\d+:\\d\\d").matches(it) && it != "${playback.totalDuration.minutes.toInt()}:00" }
}
