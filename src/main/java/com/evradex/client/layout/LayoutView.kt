package com.evradex.client.layout

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evradex.client.Util
import com.evradex.client.singleton.activity
import kotlin.math.roundToInt
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below
import rc.c_2
import rc.d_2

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
        c_2.d(marginParams(), toPx(value))
    }
    fun setEndMargin(value: Number) {
        c_2.c(marginParams(), toPx(value))
    }
    fun setTopMargin(value: Number) {
        marginParams().topMargin = toPx(value)
    }
    fun setBottomMargin(value: Number) {
        marginParams().bottomMargin = toPx(value)
    }
    fun setVerticalMargin(value: Number) {
        c_2.e(marginParams(), toPx(value))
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

    fun setX(value: Number) { d_2.b(view, toPx(value)) }
    fun setY(value: Number) { d_2.c(view, toPx(value)) }
    fun setPivotX(value: Number) { d_2.d(view, toPx(value)) }
    fun setPivotY(value: Number) { d_2.e(view, toPx(value)) }
    fun setZ(value: Number) { d_2.f(view, toPx(value)) }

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

val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * The cast fails if the view's layout params are null or of another type. Call it only once the
 * view holds LinearLayout params. The same holds for relativeParams, frameParams and gridParams.
 */
fun LayoutView<out _LinearLayout, out View>.linearParams(): LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.relativeParams(): RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams

/**
 * Each call wraps the view in a new LayoutView; only the view and its params carry state.
 */
fun <T : View> T.layout(block: (LayoutView<*, T>.() -> Unit)) = block(toLayoutView())

fun <T : ViewGroup> LayoutView<*, T>.clearChildren() = view.removeAllViews()

fun <T : View> T.toLayoutView(): LayoutView<*, T> = LayoutView(this)

fun LayoutView<out FrameLayout, out View>.frameParams(): FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.rightOf(root: View, number: Number? = null) {
    val params = relativeParams()
    // View ids default to -1 (View.NO_ID). Without an id the view cannot be named by a rule, so
    // this throws AnkoException instead of adding a RIGHT_OF rule with no anchor. The same check
    // guards each align* below.
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.RIGHT_OF, _id)
    if (number != null) setLeftMargin(number)
}

fun LayoutView<out _RelativeLayout, out View>.alignBottom(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_BOTTOM, _id)
}

fun LayoutView<out _RelativeLayout, out View>.alignLeft(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_LEFT, _id)
}

fun LayoutView<out _RelativeLayout, out View>.alignRight(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_RIGHT, _id)
}

fun LayoutView<out _RelativeLayout, out View>.alignTop(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_TOP, _id)
}

/**
 * Replaces the whole gravity, unlike top(), bottom(), left() and startAxis(), which add to it.
 */
fun LayoutView<out FrameLayout, out View>.setGravity(gravity: Int) {
    frameParams().gravity = gravity
}

fun LayoutView<out _LinearLayout, out View>.setLinearGravity(gravity: Int) {
    linearParams().gravity = gravity
}

fun LayoutView<out _LinearLayout, out View>.setWeight(weight: Float) {
    linearParams().weight = weight
}

/**
 * ORs the flag into any gravity already set, so calls combine: bottom() then left() gives
 * Gravity.BOTTOM or Gravity.LEFT (0x50 or 0x03 = 0x53). Calling the same one twice changes
 * nothing.
 */
private fun LayoutView<out _FrameLayout, out View>.addGravityFlag(flag: Int) {
    // -1 means no gravity has been set on the layout params yet
    setGravity(if (getGravity() == -1) flag else (getGravity() or flag))
}

fun LayoutView<out _FrameLayout, out View>.bottom(number: Number? = null) {
    addGravityFlag(Gravity.BOTTOM)
    if (number != null) {
        setBottomMargin(number)
    }
}

fun LayoutView<out FrameLayout, out View>.getGravity(): Int = frameParams().gravity

fun LayoutView<out _FrameLayout, out View>.left(number: Number? = null) {
    addGravityFlag(Gravity.LEFT)
    if (number != null) {
        setLeftMargin(number)
    }
}

fun LayoutView<out _FrameLayout, out View>.top(number: Number? = null, toolbar: Boolean = false) {
    addGravityFlag(Gravity.TOP)
    if ((number != null || toolbar)) {
        // The margin is number plus the inset when toolbar is set. If topInset() returned 24,
        // top(8, toolbar = true) gives 32 and top(toolbar = true) gives 24. With neither argument
        // the margin is left untouched.
        setTopMargin((number ?: 0).toDouble() + (if (toolbar) Util.topInset() else 0.0))
    }
}

fun LayoutView<out _FrameLayout, out View>.startAxis() {
    addGravityFlag(Gravity.CENTER_HORIZONTAL)
}

fun LayoutView<out _RelativeLayout, out View>.above(root: View, number: Number? = null) {
    // The gap sits between this view's bottom edge and root, so the number goes into the bottom
    // margin.
    relativeParams().above(root)
    if (number != null) {
        setBottomMargin(number)
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentBottom(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    if (number != null) {
        setBottomMargin(number)
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentLeft(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    if (number != null) {
        setLeftMargin(number)
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentRight(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    if (number != null) {
        setRightMargin(number)
    }
}

fun LayoutView<out _RelativeLayout, out View>.alignParentTop(number: Number? = null, toolbar: Boolean = false) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_TOP)
    if (number != null || toolbar) {
        // Same margin rule as top(): number (or 0) plus Util.topInset() when toolbar is true.
        setTopMargin((number ?: 0).toDouble() + (if (toolbar) Util.topInset() else 0.0))
    }
}

fun LayoutView<_GridLayout, out View>.gridParams(): GridLayout.LayoutParams = view.layoutParams as GridLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.below(root: View, number: Number? = null) {
    // The gap sits between root and this view's top edge, so the number goes into the top margin.
    relativeParams().below(root)
    if (number != null) {
        setTopMargin(number)
    }
}

fun LayoutView<out _RelativeLayout, out View>.centerHorizontal() {
    relativeParams().addRule(RelativeLayout.CENTER_HORIZONTAL)
}

fun LayoutView<out _RelativeLayout, out View>.centerInParent() {
    relativeParams().addRule(RelativeLayout.CENTER_IN_PARENT)
}

fun LayoutView<out _RelativeLayout, out View>.centerVertical() {
    relativeParams().addRule(RelativeLayout.CENTER_VERTICAL)
}
