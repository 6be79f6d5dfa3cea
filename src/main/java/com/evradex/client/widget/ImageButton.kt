/*
 * An image view that dims itself with a grey colour filter while pressed. It removes the filter on
 * release, cancel, pointer-up or hover exit, and leaves the touch handling to the view.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.MotionEvent
import android.widget.ImageView
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class ImageButton : ImageView(activity) {
    companion object {
        private val dimmedColor = Color.rgb(127, 127, 127)
        private val downActions = setOf(
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_POINTER_DOWN
                                       )
        private val upActions = setOf(
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_HOVER_EXIT,
                MotionEvent.ACTION_POINTER_UP
                                     )
    }

    init {
        setupTouchListener()
    }

    private fun setupTouchListener() {
        setOnTouchListener { _, event ->
            if (event.actionMasked in downActions) {
                // SRC_ATOP paints the grey only where the image has pixels, so the image keeps its
                // shape.
                setColorFilter(dimmedColor, PorterDuff.Mode.SRC_ATOP)
            } else if (event.actionMasked in upActions) {
                // Clearing on cancel as well keeps the button from staying dimmed when a press is
                // interrupted.
                colorFilter = null
            }

            // Don't consume the event
            false
        }
    }
}
