/*
 * Turns touch events on a view into swipe callbacks. onTouch feeds each event to a
 * GestureDetector, and the detector's fling callback picks the dominant axis, checks both
 * thresholds, then calls onSwipe with one Direction.
 */
package com.evradex.client.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import com.evradex.client.singleton.activity
import kotlin.math.abs

// Reports horizontal or vertical flings that pass the distance and velocity thresholds
class OnSwipeTouchListener(private val consumeEvents: Boolean, private val onSwipe: (Direction) -> Boolean) : OnTouchListener {
    private val gestureDetector = GestureDetector(activity, GestureListener())

    /**
     * The event is consumed when the detector reports it handled, which includes onSwipe's result
     * on a fling, or whenever consumeEvents is set.
     */
    override fun onTouch(v: View, event: MotionEvent) = gestureDetector.onTouchEvent(event) || consumeEvents

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Without the starting event no distance can be measured, so the fling is ignored.
            if (e1 == null) return false
            var result = false
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x
            // The larger displacement picks the axis, and a tie goes vertical. For example, dx=150
            // and dy=-40 give RIGHT.
            if (abs(diffX) > abs(diffY)) {
                // Both distance and speed must strictly exceed 100, so dx=100 is rejected.
                if (abs(diffX) > distanceThreshold && abs(velocityX) > velocityThreshold) {
                    result = onSwipe(
                            if (diffX > 0) Direction.RIGHT
                            else Direction.LEFT
                    )
                }
            } else if (abs(diffY) > distanceThreshold && abs(velocityY) > velocityThreshold) {
                result = onSwipe(
                        if (diffY > 0) Direction.DOWN
                        else Direction.UP
                )
            }
            return result
        }
    }

    enum class Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN,
    }

    companion object {
        /**
         * Raw pixels and pixels per second, not scaled for screen density.
         */
        private val distanceThreshold = 100
        private val velocityThreshold = 100
    }
}
