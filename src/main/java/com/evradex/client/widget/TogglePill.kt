/*
 * Provides a two-segment pill control: the left segment stands for false and the right segment for
 * true. The outline is a rounded white stroke. The selected segment gets a white half-pill
 * background and black text, while the other segment shows white text over the transparent fill.
 * Both segments are EqualWidthView instances linked to each other, so they stay the same width.
 * The labels are read again from lazyLeftText and lazyRightText on every updateState call, and
 * updateState also runs after each tap, so the display follows getValue.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.wrapContent
import org.jetbrains.anko.backgroundDrawable

@SuppressLint("ViewConstructor")
class TogglePill(
    private val lazyLeftText: () -> String,
    private val lazyRightText: () -> String,
    private val getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit,
) : _LinearLayout() {
    /**
     * Only the outer corners are rounded, so the left and right backgrounds together make one pill
     * shape.
     */
    private val leftBackground =
        createCornerDrawable(
            topLeft = 50f,
            topRight = 0f,
            bottomRight = 0f,
            bottomLeft = 50f,
            bgColor = Color.white
        )
    private val rightBackground =
        createCornerDrawable(
            topLeft = 0f,
            topRight = 50f,
            bottomRight = 50f,
            bottomLeft = 0f,
            bgColor = Color.white
        )

    private lateinit var leftView: EqualWidthView
    private lateinit var leftLabel: Label
    private lateinit var rightView: EqualWidthView
    private lateinit var rightLabel: Label

    init {
        // Forcing left-to-right keeps the false segment on the left in right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        gravity = Gravity.CENTER_VERTICAL
        backgroundDrawable = (
            createRoundedDrawable(cornerRadius = 50f, bgColor = Color.transparentBlack, color = Color.white, strokeWidth = 2)
        )

        leftView = equalWidthView {
            view.backgroundDrawable = leftBackground
            leftLabel = label(12, FontWeight.MEDIUM, Color.white) {
                setWidth(wrapContent)
                verticalPadding(5)
                horizontalPadding(15)
                setGravity(Gravity.CENTER)
            }
            view.setOnClickListener {
                onValueChanged(false)
                updateState()
            }
        }

        rightView = equalWidthView {
            view.backgroundDrawable = rightBackground
            rightLabel = label(12, FontWeight.MEDIUM, Color.white) {
                setWidth(wrapContent)
                verticalPadding(5)
                horizontalPadding(15)
                setGravity(Gravity.CENTER)
            }
            view.setOnClickListener {
                onValueChanged(true)
                updateState()
            }
        }

        // Each view is linked exactly once; a second setOther call fails its check.
        leftView.setOther(rightView)
        rightView.setOther(leftView)

        // Runs after both labels are assigned, because updateState uses all four lateinit fields.
        updateState()
    }

    /**
     * Creates the child, adds it to this layout and only then runs init, so the init block can set
     * layout parameters on an attached view.
     */
    private fun LinearLayout.equalWidthView(init: LayoutView<out LinearLayout, EqualWidthView>.() -> Unit): EqualWidthView {
        val view = EqualWidthView()
        LayoutView.initView(view)
        addView(view)
        LayoutView<LinearLayout, EqualWidthView>(view).init()
        return view
    }

    fun updateState() {
        val active = getValue()
        leftLabel.setText(lazyLeftText())
        rightLabel.setText(lazyRightText())
        leftLabel.setTextColor(if (active) Color.white else Color.black)
        rightLabel.setTextColor(if (active) Color.black else Color.white)
        // When active is true, the right segment is highlighted and the left segment shows through
        // to the transparent outline fill.
        leftView.backgroundDrawable = if (active) null else leftBackground
        rightView.backgroundDrawable = if (active) rightBackground else null
    }

    // Keeps two views at the same width by giving each the other's width as its minimum
    private class EqualWidthView : _FrameLayout() {
        private var other: EqualWidthView? = null

        fun setOther(view: EqualWidthView) {
            check(other == null) { "EqualWidthView's other is already set" }
            other = view
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            // Each view's width becomes the other's minimum, so both end up at the wider width:
            // for widths 80 and 60, the second view's minimum becomes 80, and once it resizes, the
            // first view's minimum is set to 80 as well.
            other?.minimumWidth = w
            super.onSizeChanged(w, h, oldw, oldh)
        }
    }
}
