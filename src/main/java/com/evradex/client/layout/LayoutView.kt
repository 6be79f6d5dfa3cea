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
import org.jetbrains.anko.verticalMargin

@AndroidViewDsl
class LayoutView<T : ViewGroup, U : View>(val view: U) {

    fun viewApply(block: U.() -> Unit) {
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
    fun setWidth(width: Int) {
        marginParams().width = sizeParam(width)
    }

    fun setHeight(height: Int) {
        marginParams().height = sizeParam(height)
    }

    fun size(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    /**
     * Replaces layoutParams outright, dropping any earlier margins.
     */
    fun setSize(width: Int, height: Int) {
        view.layoutParams = MarginLayoutParams(sizeParam(width), sizeParam(height))
    }

    fun fillParent() {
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

    fun onClick(handler: () -> Unit) {
        view.setOnClickListener { handler() }
    }

    fun fillWidth() = setWidth(MATCH_PARENT)

    fun fillHeight() = setHeight(MATCH_PARENT)

    fun setWrapContent() = size(WRAP_CONTENT, WRAP_CONTENT)

    /**
     * The same margin on all four sides; null leaves the margins as they are.
     */
    fun margin(value: Number?) {
        if (value != null) {
            val px = toPx(value)
            marginParams().setMargins(px, px, px, px)
        }
    }

    fun horizontalMargin(value: Number) {
        setLeftMargin(value)
        setRightMargin(value)
    }

    fun horizontalPadding(value: Number) {
        val px = toPx(value)
        view.setPadding(px, view.paddingTop, px, view.paddingBottom)
    }

    fun verticalPadding(value: Number) {
        val px = toPx(value)
        view.setPadding(view.paddingLeft, px, view.paddingRight, px)
    }

    fun topPadding(value: Number) {
        view.setPadding(view.paddingLeft, toPx(value), view.paddingRight, view.paddingBottom)
    }

    fun bottomPadding(value: Number) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, toPx(value))
    }

    fun leftPadding(value: Number) {
        view.setPadding(toPx(value), view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    /**
     * A layout priority has no meaning for Android layouts; the call changes nothing.
     */
    fun setPriority(priority: Int) {}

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
         * Gives the view a fresh id, so relative rules (below, alignTop ...) can name it.
         */
        fun prepareView(view: View) = view.assignNewId()

        /** dp to px, unrounded */
        val Number.dp: Float get() = toFloat() * activity.resources.displayMetrics.density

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
fun LayoutView<*, out View>.linearParams(): LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams

fun LayoutView<*, out View>.relativeParams(): RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams

/**
 * Each call wraps the view in a new LayoutView; only the view and its params carry state.
 */
fun <T : View> T.layout(block: (LayoutView<*, T>.() -> Unit)) = block(toLayoutView())

fun <T : ViewGroup> LayoutView<*, T>.clearChildren() = view.removeAllViews()

fun <T : View> T.toLayoutView(): LayoutView<*, T> = LayoutView<ViewGroup, T>(this)

fun LayoutView<*, out View>.frameParams(): FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams

fun LayoutView<*, out View>.toRightOf(root: View, number: Number? = null) {
    val params = relativeParams()
    // View ids default to -1 (View.NO_ID). Without an id the view cannot be named by a rule, so
    // this throws AnkoException instead of adding a RIGHT_OF rule with no anchor. The same check
    // guards each align* below.
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.RIGHT_OF, _id)
    if (number != null) setLeftMargin(number)
}

fun LayoutView<*, out View>.alignBottom(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_BOTTOM, _id)
}

fun LayoutView<*, out View>.alignLeft(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_LEFT, _id)
}

fun LayoutView<*, out View>.alignRight(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_RIGHT, _id)
}

fun LayoutView<*, out View>.alignTop(root: View) {
    val params = relativeParams()
    val _id = if (root.id == -1) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_TOP, _id)
}

/**
 * Replaces the whole gravity, unlike top(), bottom(), left() and startAxis(), which add to it.
 */
fun LayoutView<*, out View>.setGravity(gravity: Int) {
    // Under a LinearLayout the same gravity goes into its own params.
    if (view.layoutParams is LinearLayout.LayoutParams) return setLinearGravity(gravity)
    frameParams().gravity = gravity
}

fun LayoutView<*, out View>.setLinearGravity(gravity: Int) {
    linearParams().gravity = gravity
}

fun LayoutView<*, out View>.setWeight(weight: Number) {
    linearParams().weight = weight.toFloat()
}

/**
 * ORs the flag into any gravity already set, so calls combine: bottom() then left() gives
 * Gravity.BOTTOM or Gravity.LEFT (0x50 or 0x03 = 0x53). Calling the same one twice changes
 * nothing.
 */
private fun LayoutView<*, out View>.addGravityFlag(flag: Int) {
    // -1 means no gravity has been set on the layout params yet
    setGravity(if (getGravity() == -1) flag else (getGravity() or flag))
}

fun LayoutView<*, out View>.bottom(number: Number? = null) {
    addGravityFlag(Gravity.BOTTOM)
    if (number != null) {
        setBottomMargin(number)
    }
}

fun LayoutView<*, out View>.getGravity(): Int = frameParams().gravity

fun LayoutView<*, out View>.left(number: Number? = null) {
    addGravityFlag(Gravity.LEFT)
    if (number != null) {
        setLeftMargin(number)
    }
}

fun LayoutView<*, out View>.top(number: Number? = null, toolbar: Boolean = false) {
    addGravityFlag(Gravity.TOP)
    if ((number != null || toolbar)) {
        // The margin is number plus the inset when toolbar is set. If topInset() returned 24,
        // top(8, toolbar = true) gives 32 and top(toolbar = true) gives 24. With neither argument
        // the margin is left untouched.
        setTopMargin((number ?: 0).toDouble() + (if (toolbar) Util.topInset() else 0.0))
    }
}

fun LayoutView<*, out View>.startAxis() {
    addGravityFlag(Gravity.CENTER_HORIZONTAL)
}

fun LayoutView<*, out View>.above(root: View, number: Number? = null) {
    // The gap sits between this view's bottom edge and root, so the number goes into the bottom
    // margin.
    relativeParams().above(root)
    if (number != null) {
        setBottomMargin(number)
    }
}

fun LayoutView<*, out View>.alignParentBottom(distanceFromBottom: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    if (distanceFromBottom != null) {
        setBottomMargin(distanceFromBottom)
    }
}

fun LayoutView<*, out View>.alignParentLeft(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    if (number != null) {
        setLeftMargin(number)
    }
}

fun LayoutView<*, out View>.alignParentRight(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    if (number != null) {
        setRightMargin(number)
    }
}

fun LayoutView<*, out View>.alignParentTop(distanceFromTop: Number? = null, shouldAvoidNotch: Boolean = false) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_TOP)
    if (distanceFromTop != null || shouldAvoidNotch) {
        // Same margin rule as top(): distanceFromTop (or 0) plus Util.topInset() when shouldAvoidNotch is true.
        setTopMargin((distanceFromTop ?: 0).toDouble() + (if (shouldAvoidNotch) Util.topInset() else 0.0))
    }
}

fun LayoutView<*, out View>.gridLayoutParams(): GridLayout.LayoutParams = view.layoutParams as GridLayout.LayoutParams

fun LayoutView<*, out View>.below(root: View, number: Number? = null) {
    // The gap sits between root and this view's top edge, so the number goes into the top margin.
    relativeParams().below(root)
    if (number != null) {
        setTopMargin(number)
    }
}

fun LayoutView<*, out View>.centerHorizontally() {
    relativeParams().addRule(RelativeLayout.CENTER_HORIZONTAL)
}

fun LayoutView<*, out View>.centerInParent(number: Number? = null) {
    relativeParams().addRule(RelativeLayout.CENTER_IN_PARENT)
    margin(number)
}

fun LayoutView<*, out View>.centerVertical() {
    relativeParams().addRule(RelativeLayout.CENTER_VERTICAL)
}

fun LayoutView<*, out View>.alignParentStart() {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_START)
}

fun LayoutView<*, out View>.alignParentEnd() {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_END)
}

/**
 * Takes all the room below [root]: the full width, and the height down to the parent's bottom.
 */
fun LayoutView<*, out View>.fillBelow(root: View) {
    below(root)
    fillParent()
}
