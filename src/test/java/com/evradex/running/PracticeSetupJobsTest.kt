package com.evradex.running

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evradex.client.SequenceSettings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.client.widget.SettingsDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

class PracticeSetupJobsTest : PlaybackDriver() {
    /** Opens or closes the settings drawer by tapping its panel (the drawer's view outlives the test that opened it). */
    private fun drawer(open: Boolean) {
        val drawer = find(activity.window.decorView) { it is SettingsDrawer } as SettingsDrawer
        repeat(if (drawer.isDrawerOpen() == open) 2 else 1) {
            drawer.getChildAt(0).performClick()
            endAnimations()
        }
        settle()
    }

    /** Job 13: a drawer tile opens its selector; the chosen option is kept on the tile and sent with LengthOptionsRequest. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun choosingAnOptionKeepsItAndRefreshesLengths() {
        launch()
        assertTrue(texts().toString(), shows("Easy run"))
        tap("Run type")
        assertTrue(top is SelectorViewController)
        val before = server.records("lengthOptions").size
        tap("Intervals")
        back()
        assertTrue(top is StartViewController)
        assertTrue(texts().toString(), shows("Intervals"))
        assertTrue(idleUntil { server.records("lengthOptions").size > before })
        assertTrue(server.records("lengthOptions").last()["settings"].toString(), server.records("lengthOptions").last()["settings"]!!.contains("\"1\":2"))
        // Shown again, the circle ends at the chosen length: a tap on the ring at its bottom (the 30-min point) picks 30 min.
        settle(2_000)
        val circle = checkNotNull(find(activity.window.decorView) { it is CircularLengthSelectorView })
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { circle.dispatchTouchEvent(MotionEvent.obtain(t, t, it, circle.width / 2f, circle.height - 10f, 0)) }
        assertEquals(30, SequenceSettings.getSavedOptionId(SettingSelectorType.LENGTH))
    }

    /** The tile titled [title] holds its icon, title and value inside it, the icon and value below the title's text and apart. */
    private fun assertTileReadable(title: String) {
        val titleLabel = find(activity.window.decorView) { it is TextView && it.text.toString() == title } as TextView
        val tile = titleLabel.parent as ViewGroup
        val (icon, value) = (0 until tile.childCount).map { tile.getChildAt(it) } - titleLabel
        val rect = { v: View -> Rect(v.left, v.top, v.right, v.bottom) }
        val parts = listOf(icon, titleLabel, value).map(rect)
        assertTrue(parts.toString(), parts.all { !it.isEmpty && Rect(0, 0, tile.width, tile.height).contains(it) })
        assertTrue(parts.toString(), titleLabel.top + titleLabel.baseline <= minOf(icon.top, value.top) && !Rect.intersects(rect(icon), rect(value)))
    }

    /** Job 12: collapsed, the drawer shows the recent settings' tiles with their values; open, all; a chosen setting becomes recent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes for the tiles' layout
    fun drawerShowsCurrentAndRecentSettings() {
        launch()
        assertTrue(texts().toString(), "Easy run" in texts() && "Alex" !in texts())
        assertTileReadable("Run type")
        drawer(open = true)
        assertTrue(texts().toString(), "Alex" in texts() && "Kilometres" in texts())
        assertTileReadable("Voice")
        tap("Voice")
        tap("Sam")
        back()
        drawer(open = false)
        assertTrue(texts().toString(), "Sam" in texts() && "Easy run" in texts() && "Kilometres" !in texts())
    }

    /** Job 14: the music selector plays the chosen playlist's sample, switches with the choice and stops on leaving. */
    @Test
    fun selectorSamplesPlayAndStop() {
        launch()
        drawer(open = true)
        val exoPlayers = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val before = exoPlayers()
        tap("Music")
        val selector = top as SelectorViewController
        assertTrue(idleUntil { server.records("recordSongPlay").any { it["songId"] == "song1" } })
        tap("Rock")
        assertTrue(idleUntil { server.records("recordSongPlay").any { it["songId"] == "song3" } })
        back()
        assertTrue(top is StartViewController)
        assertFalse(selector.isPreviewPlaying)
        // Leaving releases the samples' players; only the chosen playlist's next sample stays loaded.
        assertTrue(idleUntil { exoPlayers() <= before })
    }

    /** Job 15: the mix editor lists groups and presets; a preset and a subgroup chip change the mix sent for lengths. */
    @Test
    fun mixEditorGroupsSubgroupsPresets() {
        launch()
        drawer(open = true)
        tap("Music")
        scrollLists()
        tap("Custom mix")
        back()
        assertTrue(texts().toString(), shows("Balanced"))
        tap("Mix")
        assertTrue(top is MixViewController)
        assertEquals("the start page shows through", 255, (top.view.root.background as ColorDrawable).alpha)
        assertTrue(texts().toString(), listOf("Pop", "Rock", "Electronic", "Balanced", "Upbeat").all { it in texts() })
        tap("Upbeat")
        tap("Pop")
        assertTrue(texts().toString(), shows("Classic pop"))
        tap("Classic pop")
        tap("Done")
        assertTrue(top is StartViewController)
        assertTrue(texts().toString(), shows("Custom Mix"))
        val settings = server.records("lengthOptions").last()["settings"].toString()
        assertTrue(settings, listOf("\"31\":1", "\"33\":0", "\"22\":0", "\"42\":1").all { it in settings })
    }

    /** Job 16: after the membership check the waiver shows its title; a finger on Back leaves it unaccepted, on I Agree starts the practice. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn, to see the title
    fun healthWaiverBeforeFirstPractice() {
        launch()
        buyMembership()
        assertTrue(texts().toString(), idleUntil { top is HealthWaiverViewController })
        val title = find(activity.window.decorView) { it is TextView && it.text.toString() == "Health Waiver" } as TextView
        val screen = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
        activity.window.decorView.draw(Canvas(screen))
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        assertTrue("title not seen", (title.totalPaddingTop until title.height - title.totalPaddingBottom).any { y -> (0 until title.width).any { x -> screen.getPixel(at[0] + x, at[1] + y) == title.currentTextColor } })
        touchAt("Back")
        assertTrue(top is StartViewController)
        tapStart()
        assertTrue(texts().toString(), top is HealthWaiverViewController)
        assertTrue(server.records("generate").isEmpty())
        touchAt("I Agree")
        assertTrue(texts().toString(), idleUntil { top is LoadingViewController || top is PlaybackViewController })
        assertEquals(1, server.records("generate").size)
    }
}
