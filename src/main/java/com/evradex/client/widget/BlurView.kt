/*
 * Shows a dimmed, blurred copy of a view or bitmap; assigning either property queues the blur on
 * this view.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.evradex.client.singleton.activity
import jp.wasabeef.blurry.Blurry

@SuppressLint("AppCompatCustomView", "ViewConstructor")
class BlurView : ImageView(activity) {
    var underView: View? = null
        set(value) {
            field = value
            value?.let {
                // post runs the capture on a later UI-thread turn, after the current layout work.
                post { blurUnderView(it, this) }
            }
        }
    var underBitmap: Bitmap? = null
        set(value) {
            field = value
            value?.let {
                post { blurUnderBitmap(it, this) }
            }
        }

    init {
        isClickable = true
        // Black at alpha 70 of 255 darkens the result by about 27 percent.
        setColorFilter(Color.argb(70, 0, 0, 0))
    }

    // Draws a blurred copy of the bitmap into the given view
    private fun blurUnderBitmap(bitmap: Bitmap, blurView: BlurView) {
        Blurry.with(activity)
            .radius(16)
            .sampling(8)
            .from(bitmap)
            .into(blurView)
    }

    // Draws a blurred capture of the view into the given view
    private fun blurUnderView(view: View, blurView: BlurView) {
        Blurry.with(activity)
            .radius(16)
            .sampling(8)
            .capture(view)
            .into(blurView)
    }
}
