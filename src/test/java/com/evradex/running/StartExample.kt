package com.evradex.running

import android.graphics.Bitmap
import android.graphics.Canvas
import com.android.billingclient.api.PlayStoreStandIn
import com.evradex.client.api.ProductPeriod
import com.evradex.client.manifest
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, run as an example (not a test: surefire's default includes leave it out):
 * starts stubs/server, points the app at it, launches AppActivity under Robolectric, prints the
 * texts on screen and writes target/start-screen.png.
 *
 *     mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample : AppDriver() {
    @Test
    fun start() {
        launch()
        // The store's price list, given by the one who starts the app.
        PlayStoreStandIn.prices = manifest.membershipConfig.products.associate {
            it.productId to if (it.productPeriod == ProductPeriod.YEARLY) 59.99 else 9.99
        }
        // Replies to the start screen's own requests (start message, history) and image loads.
        settle(3_000)

        println("Screens: " + activity.viewControllers.joinToString(" > ") { it.getId() })
        println("Texts on screen:")
        texts().forEach { println("  $it") }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }
}
