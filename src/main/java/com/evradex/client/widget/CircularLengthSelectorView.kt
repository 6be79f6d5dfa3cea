package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.evradex.client.Angle
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.layout.LayoutView
import com.evradex.client.singleton.activity
import com.evradex.client.toArgb
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.min

/**
 * The new-practice length dial. The arc shows NewPracticePage's angle (6 degrees a minute, from
 * the top, clockwise) and the middle its length text. Dragging around the dial picks a length,
 * lifting snaps to it, a tap on the ring picks the nearest length and a tap in the middle starts
 * the practice.
 */
@SuppressLint("ViewConstructor")
class CircularLengthSelectorView : View(activity) {
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val bounds = RectF()
    private var dragged = false
    private var onRing = false
    private var lengthChanged = false

    fun updateLabels() = invalidate()

    fun updateSlider() = invalidate()

    /**
     * Whether the length was just changed by the user (drawn with a stronger ring).
     */
    fun onLengthChanged(enabled: Boolean) {
        lengthChanged = enabled
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val preferred = LayoutView.toPx(260)
        val size = min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec))
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = LayoutView.toPx(14).toFloat()
        val inset = stroke / 2
        bounds.set(inset, inset, width - inset, height - inset)
        ring.strokeWidth = stroke
        ring.color = NewPracticePage.getOverlayColor().toArgb()
        ring.alpha = if (lengthChanged) 255 else 160
        canvas.drawOval(bounds, ring)
        arc.strokeWidth = stroke
        arc.color = NewPracticePage.getCircleColor().toArgb()
        val sweep = NewPracticePage.getAdjustedAngle().degrees.coerceAtMost(360.0).toFloat()
        canvas.drawArc(bounds, -90f, sweep, false, arc)
        text.color = arc.color
        text.textSize = height / 5f
        canvas.drawText(NewPracticePage.getLengthText(), width / 2f, height / 2f - (text.ascent() + text.descent()) / 2, text)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val angle = angleAt(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                onRing = abs(event.x - width / 2f) + abs(event.y - height / 2f) > width / 4f
            }
            MotionEvent.ACTION_MOVE -> if (onRing) {
                dragged = true
                NewPracticePage.onCircleDragged(angle)
            }
            MotionEvent.ACTION_UP -> when {
                dragged -> NewPracticePage.onAngleSnapped(angle)
                onRing -> NewPracticePage.onAngleSelected(angle)
                else -> NewPracticePage.onStartPracticeClicked()
            }
        }
        invalidate()
        return true
    }

    /**
     * 0 degrees at the top, growing clockwise.
     */
    private fun angleAt(x: Float, y: Float): Angle =
        Angle.ofRadians(atan2((x - width / 2f).toDouble(), (height / 2f - y).toDouble())).normalized()
}
