/*
 * Wraps a platform Animation so that each frame hands its progress fraction, 0 to 1 on linear
 * timing, to a callback, while a listener runs the start and end actions.
 */
package com.evradex.client.widget

import android.view.animation.Animation
import android.view.animation.Transformation
import com.evradex.Duration

class BaseAnimation(
    duration: Duration,
    private val transformationFn: (Float) -> Unit,
    onStartAction: () -> Unit = {},
    onCompleteAction: () -> Unit = {}
) : Animation() {
    init {
        // A later setAnimationListener call replaces this listener and drops both hooks.
        setAnimationListener(object : AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) { }
            override fun onAnimationEnd(animation: Animation?) = onCompleteAction()
            override fun onAnimationStart(animation: Animation?) = onStartAction()
        })
        // Linear timing: the interpolated time equals the elapsed fraction
        setInterpolator(::identity)
        setDuration(duration.millis)
    }

    // The framework calls this each frame, so a 300 ms run passes 0.5 at 150 ms.
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        transformationFn(interpolatedTime)
    }

    private fun identity(input: Float) = input
}
