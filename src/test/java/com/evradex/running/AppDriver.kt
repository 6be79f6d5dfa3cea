package com.evradex.running

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.AppApplication
import com.evradex.client.ViewController
import com.evradex.client.singleton.NetworkHelper
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.server.LocalServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.squareup.picasso.PicassoProvider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Runs the app as its users do: stubs/server in-process, AppActivity under Robolectric, driven by taps,
 * typing and back presses on what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppDriver {
    lateinit var server: LocalServer
    lateinit var activity: AppActivity
    lateinit var controller: ActivityController<AppActivity>

    @Before
    fun startServer() {
        server = LocalServer().start()
        System.setProperty("evradex.manifestUrl", server.manifestUrl)
        PlayStoreStandIn.reset()
    }

    @After
    fun stopServer() {
        if (::activity.isInitialized) drainRequests()
        server.stop()
    }

    /**
     * Lets the app's request queue (an object that outlives the test) empty: a reply left in flight when its server
     * stops would keep it "sending" for good, and the next test's launch() would get no screen.
     */
    fun drainRequests() = idleUntil(5_000) { !NetworkHelper::class.java.getDeclaredField("sending").apply { isAccessible = true }.getBoolean(NetworkHelper) }

    /** Launches the app and waits for its first screen. */
    fun launch(): AppActivity {
        // The playlists and the pose timeline load images with Picasso, whose provider Robolectric does not start.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        relaunch()
        return activity
    }

    /** Starts the app again (a new AppActivity, the stored prefs kept), as after a restart. */
    fun relaunch(intent: Intent? = null) {
        val app = RuntimeEnvironment.getApplication() as AppApplication
        if (app.viewControllers.isNotEmpty()) {
            activity.finish()
            app.started = false
            app.viewControllers.clear()
            app.rootLayout = null
        }
        controller = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
        activity = controller.get()
        check(idleUntil { activity.viewControllers.isNotEmpty() }) { "no screen after start" }
        settle()
    }

    /** Runs the main looper (Volley answers on it from its network thread) until done, within timeoutMs. */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets pending replies, animations and delayed posts run. */
    fun settle(ms: Long = 1_000) {
        idleUntil(ms) { false }
    }

    val top: ViewController get() = activity.viewControllers.last()

    /** The texts on screen, top controller's last. */
    fun texts(view: View = activity.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(text: String) = texts().any { it.contains(text, ignoreCase = true) }

    /** Taps the last shown view whose text is [text] (or its nearest clickable ancestor). */
    fun tap(text: String) {
        var target: View = shownText(text)
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        settle()
    }

    /** Types [text] into the [index]th shown text field. */
    fun type(text: String, index: Int = 0) {
        val fields = findAll(activity.window.decorView) { it is EditText }
        (fields[index] as EditText).setText(text)
    }

    fun back() {
        activity.onBackPressed()
        settle()
    }

    fun find(view: View, match: (View) -> Boolean): View? = findAll(view, match).lastOrNull()

    fun findAll(view: View, match: (View) -> Boolean): List<View> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> listOfNotNull(view.takeIf(match)) + (0 until view.childCount).flatMap { findAll(view.getChildAt(it), match) }
        else -> listOfNotNull(view.takeIf(match))
    }

    /** Ends the running animators (in Robolectric they only advance in a class's first test). */
    fun endAnimations() {
        val handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null)
        val running = handler.javaClass.getDeclaredField("mAnimationCallbacks").apply { isAccessible = true }.get(handler) as List<*>
        running.filterIsInstance<android.animation.Animator>().forEach { it.end() }
    }

    /** Scrolls every shown list to its last row (a list lays out only the rows in view). */
    fun scrollLists() {
        findAll(activity.window.decorView) { it is android.widget.ListView }.forEach { (it as android.widget.ListView).setSelection(it.count - 1) }
        settle()
    }

    /** Scrolls the list in [root] row by row until a view that [matches] is laid out (a list lays out only the rows in view); that view. */
    fun scrollTo(root: View, matches: (View) -> Boolean): View {
        val list = find(root) { it is android.widget.ListView } as android.widget.ListView?
        var i = 0
        while (find(root, matches) == null && list != null && i < list.count) {
            list.setSelection(i++)
            settle(100)
        }
        return checkNotNull(find(root, matches)) { "not on screen: ${texts()}" }
    }

    /** Scrolls to the row showing [text], then taps it. */
    fun tapRow(text: String, root: View) {
        scrollTo(root) { it is TextView && it.text.toString() == text }
        tap(text)
    }

    /** Posts form params to stubs/server, as the app does; the reply's text. */
    fun post(path: String, vararg params: Pair<String, String>) =
        (URL(server.baseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { out -> out.write(params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
            inputStream.readBytes().toString(Charsets.UTF_8).also { disconnect() }
        }

    /** Taps the centre of the length circle: the new practice page's start. */
    fun tapStart() {
        // StartViewController is an object: a page chosen in an earlier test of the class stays chosen.
        (find(activity.window.decorView) { it is ViewPager } as ViewPager).currentItem = 0
        settle()
        val circle = checkNotNull(find(activity.window.decorView) { it is CircularLengthSelectorView })
        touch(circle, circle.width / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        settle()
    }

    /** The last shown view whose text is [text]. */
    fun shownText(text: String) = checkNotNull(find(activity.window.decorView) { it is TextView && it.text.toString().trim().equals(text, true) }) {
        "no \"$text\" on screen: ${texts()}"
    } as TextView

    /** A finger on the middle of the letters of [text] where they are drawn: the window gives it to whichever view is there. */
    fun touchAt(text: String) {
        val view = shownText(text)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.totalPaddingLeft + (view.layout.getLineLeft(0) + view.layout.getLineRight(0)) / 2
        val y = at[1] + view.totalPaddingTop + view.layout.getLineBaseline(0) / 2f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { activity.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, y, 0)) }
        settle()
    }

    fun touch(view: View, x: Float, vararg actions: Int) {
        val t = SystemClock.uptimeMillis()
        actions.forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, view.height / 2f, 0)) }
    }
}

/** Restarts stubs/server with [manifest] keys laid over its manifest and [sequence] keys over its sequence (call before launch()). */
fun AppDriver.serveManifest(
    vararg manifest: Pair<String, kotlinx.serialization.json.JsonElement>,
    sequence: Map<String, kotlinx.serialization.json.JsonElement> = emptyMap(),
) {
    server.stop()
    server = LocalServer(manifest = manifest.toMap(), sequence = sequence).start()
    System.setProperty("evradex.manifestUrl", server.manifestUrl)
}
