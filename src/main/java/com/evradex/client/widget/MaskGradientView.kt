/*
 * A frame layout that fades its children along a gradient. The children draw into an offscreen
 * layer, and then a rectangle painted with a LinearGradient in DST_IN mode keeps each pixel only
 * as much as the gradient's alpha at that point. The drawing lives in a companion extension, so
 * other ViewGroups can call it from their own dispatchDraw and pass in their super call.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import com.evradex.Color
import com.evradex.Direction
import com.evradex.client.layout._FrameLayout
import com.evradex.client.toArgb

@SuppressLint("ViewConstructor")
class MaskGradientView(
        private val colors: List<Color>,
        private val direction: com.evradex.Direction,
        private val stops: List<Float>?
) : _FrameLayout() {
    companion object {
        @JvmName("drawFadedMaskOf")
        fun drawFadedMask(
                view: ViewGroup,
                canvas: Canvas,
                colors: List<Color>,
                direction: com.evradex.Direction,
                stops: List<Float>?,
                superDispatchDraw: () -> Unit
        ) = view.drawFadedMask(canvas, colors, direction, stops, superDispatchDraw)

        fun ViewGroup.drawFadedMask(
                canvas: Canvas,
                colors: List<Color>,
                direction: com.evradex.Direction,
                stops: List<Float>?,
                superDispatchDraw: () -> Unit
        ) {
            val actualHeight = height - paddingTop - paddingBottom
            val left = paddingLeft
            val top = paddingTop
            val right = width - paddingRight
            val bottom = top + actualHeight
            val start: Int
            val end: Int
            val x1: Int
            val x2: Int
            // The direction sets the gradient's run, with the first colour at the start point.
            // RIGHT runs from the left edge to the right edge, LEFT runs the reverse way, TOP runs
            // from the bottom up, and BOTTOM runs from the top down.
            when (direction) {
                Direction.RIGHT -> {
                    x1 = left
                    x2 = right
                    start = top
                    end = top
                }
                Direction.LEFT -> {
                    x1 = right
                    x2 = left
                    start = top
                    end = top
                }
                Direction.TOP -> {
                    x1 = left
                    x2 = left
                    start = bottom
                    end = top
                }
                Direction.BOTTOM -> {
                    x1 = left
                    x2 = left
                    start = top
                    end = bottom
                }
                else -> {
                    // Any other direction puts the start and end of the gradient at the same
                    // point.
                    x1 = left
                    x2 = left
                    start = top
                    end = top
                }
            }
            // LinearGradient needs at least two colours, and when stops isn't null it needs one
            // stop per colour. Null stops spread the colours evenly, and CLAMP extends the end
            // colours past the ends. Under DST_IN only each colour's alpha matters. For example,
            // with transparent then opaque colours and RIGHT, the content vanishes at the left
            // edge and shows fully at the right.
            val gradient = LinearGradient(
                    x1.toFloat(), start.toFloat(), x2.toFloat(), end.toFloat(),
                    colors.map { it.toArgb() }.toIntArray(),
                    stops?.toFloatArray(),
                    Shader.TileMode.CLAMP
            )
            // Area inside the padding that the mask covers
            val maskRect = android.graphics.Rect()
            maskRect.set(left, top, right, bottom)

            // Keeps the drawn content only as far as the gradient is opaque
            val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                shader = gradient
            }

            // Draw into an offscreen layer so the mask only affects this view's content
            val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)

            // The children are drawn into the layer before the mask, so DST_IN treats them as the
            // destination. Content in the padding, outside maskRect, is left unmasked.
            superDispatchDraw()
            canvas.drawRect(maskRect, maskPaint)
            // Restoring the canvas composites the masked layer back onto it.
            canvas.restoreToCount(count)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A gone or zero-sized view draws its children directly, with no layer or mask.
        if (visibility == View.GONE || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }

        drawFadedMask(canvas, colors, direction, stops) {
            super.dispatchDraw(canvas)
        }
    }
}
