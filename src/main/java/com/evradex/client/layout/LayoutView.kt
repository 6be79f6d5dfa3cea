package com.evradex.client.layout

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import com.evradex.client.singleton.activity
import kotlin.math.roundToInt
import org.jetbrains.anko.verticalMargin

@AndroidViewDsl
class LayoutView<T : ViewGroup, U : View>(val view: U) {

    fun configure(block: U.() -> Unit) {
        view.block()
    }

    /**
     * Throws if layoutParams is null or not MarginLayoutParams; every setter below depends on it.
     */
    private fun marginParams() = view.layoutParams as MarginLayoutParams

    /**
     * The value is taken as dp and converted to px unless it is a MATCH_PARENT or WRAP_CONTENT
     * sentinel.
     */
    fun setWidthPx(width: Int) {
        marginParams().width = sizeParam(width)
    }

    fun setHeightPx(height: Int) {
        marginParams().height = sizeParam(height)
    }

    fun setSizePx(width: Int, height: Int) {
        setWidthPx(width)
        setHeightPx(height)
    }

    /**
     * Replaces layoutParams outright, dropping any earlier margins.
     */
    fun setSize(width: Int, height: Int) {
        view.layoutParams = MarginLayoutParams(sizeParam(width), sizeParam(height))
    }

    fun resetSize() {
        setHorizontal()
        setHeight()
    }

    /**
     * Height always becomes MATCH_PARENT; the margin changes only when one is given.
     */
    fun setHeight(vertical: Number? = null) {
        marginParams().height = MATCH_PARENT
        if (vertical != null) {
            setVerticalMargin(vertical)
        }
    }

    /**
     * One value serves as both the left and right margin.
     */
    fun setHorizontal(horizontal: Number? = null) = setHorizontalBounds(horizontal, horizontal)

    /**
     * Uses absolute left and right margins, not start and end.
     */
    fun setHorizontalBounds(start: Number?, end: Number?) {
        marginParams().width = MATCH_PARENT

        if (start != null) {
            setLeftMargin(start)
        }
        if (end != null) {
            setRightMargin(end)
        }
    }

    fun setPadding(value: Number) {
        val px = toPx(value)
        view.setPadding(px, px, px, px)
    }

    fun setStartMargin(value: Number) {
        marginParams().marginStart = toPx(value)
    }
    fun setEndMargin(value: Number) {
        marginParams().marginEnd = toPx(value)
    }
    fun setTopMargin(value: Number) {
        marginParams().topMargin = toPx(value)
    }
    fun setBottomMargin(value: Number) {
        marginParams().bottomMargin = toPx(value)
    }
    fun setVerticalMargin(value: Number) {
        marginParams().verticalMargin = toPx(value)
    }
    fun setLeftMargin(value: Number) {
        marginParams().leftMargin = toPx(value)
    }
    fun setRightMargin(value: Number) {
        marginParams().rightMargin = toPx(value)
    }

    fun setMinimumHeight(height: Int) {
        view.minimumHeight = toPx(height)
    }

    /**
     * Takes px as is, with no dp conversion.
     */
    fun setTranslationY(translationY: Float) {
        view.translationY = translationY
    }

    fun setX(value: Number) { view.x = toPx(value).toFloat() }
    fun setY(value: Number) { view.y = toPx(value).toFloat() }
    fun setPivotX(value: Number) { view.pivotX = toPx(value).toFloat() }
    fun setPivotY(value: Number) { view.pivotY = toPx(value).toFloat() }
    fun setZ(value: Number) { view.z = toPx(value).toFloat() }

    /**
     * toPx truncates and toDp rounds, e.g. at density 2.625, 10 dp is 26 px and 26 px maps back to
     * 10 dp.
     */
    companion object {
        /** Convert dp to px */
        fun toPx(dp: Number): Int = (dp.toFloat() * activity.resources.displayMetrics.density).toInt()

        /** Convert px to dp */
        fun toDp(px: Number): Int = (px.toFloat() / activity.resources.displayMetrics.density).roundToInt()

        fun View.assignNewId() {
            id = View.generateViewId()
        }

        /**
         * The sentinels pass through unchanged, because scaling them would give wrong sizes.
         */
        private fun sizeParam(size: Int) = when (size) {
            MATCH_PARENT, WRAP_CONTENT -> size
            else -> toPx(size)
        }
    }
}
