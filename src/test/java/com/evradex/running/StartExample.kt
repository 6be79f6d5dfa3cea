package com.evradex.running

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.client.api.ProductPeriod
import com.evradex.client.manifest
import com.evradex.server.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start, run as an example (not a test: surefire's default includes leave it out):
 * starts stubs/server, points the app at it, launches AppActivity under Robolectric, prints the
 * texts on screen and writes target/start-screen.png.
 *
 *     mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        val server = LocalServer().start()
        System.setProperty("evradex.manifestUrl", server.manifestUrl)
        try {
            val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
            check(idleUntil(30_000) { activity.viewControllers.isNotEmpty() }) { "The start screen did not show" }
            // The store's price list, given by the one who starts the app.
            PlayStoreStandIn.prices = manifest.membershipConfig.products.associate {
                it.productId to if (it.productPeriod == ProductPeriod.YEARLY) 59.99 else 9.99
            }
            // Replies to the start screen's own requests (start message, history) and image loads.
            idleUntil(3_000) { false }

            println("Screens: " + activity.viewControllers.joinToString(" > ") { it.getId() })
            println("Texts on screen:")
            texts(activity.window.decorView).forEach { println("  $it") }

            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath} (${root.width}x${root.height})")
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper (Volley answers on it from its network thread) until done, within timeoutMs. */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
