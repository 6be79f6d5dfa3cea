/*
 * Wraps an Android View in LayoutView, a small builder language for its layout: sizes, margins and
 * padding are given in dp and turned into pixels with the screen density, and gravity and
 * RelativeLayout rules are written into the view's layout params. Members reach the params through
 * marginParams. The top-level extensions instead cast the params to the parent's own type, so
 * those params must already be of that type or the cast throws. Rules that name another view need
 * that view to carry an id, which prepareView assigns. Many names are aliases that forward to a
 * few core setters.
 */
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
import com.evradex.Color
import com.evradex.client.Util
import com.evradex.client.toArgb
import com.evradex.client.singleton.activity
import kotlin.math.roundToInt
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.above
import org.jetbrains.anko.below
import org.jetbrains.anko.verticalMargin

/**
 * Holds no layout state of its own: everything is written through to view, so several LayoutView
 * objects for one view share the same params. Its one field of its own is onClick.
 */
@AndroidViewDsl
class LayoutView<out T : ViewGroup, U : View>(val view: U) {

    /**
     * Runs block with the wrapped view as its receiver; viewApply makes the same call.
     */
    fun configure(block: U.() -> Unit) {
        view.block()
    }

    /**
     * A view with no layoutParams yet (a builder's root) gets wrap-content ones; throws if they
     * are not MarginLayoutParams. Every setter below depends on it.
     */
    private fun marginParams() = (view.layoutParams ?: MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT).also { view.layoutParams = it }) as MarginLayoutParams

    /**
     * The value is taken in dp and goes through sizeParam: 48 at density 2.0 becomes 96 px, while
     * MATCH_PARENT and WRAP_CONTENT are kept as they are.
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
     * Same units as setSizePx: dp, with the two size constants passed through.
     */
    fun setSize(width: Int, height: Int) {
        setSizePx(width, height)
    }

    /**
     * Both dimensions become MATCH_PARENT; the null arguments leave every margin untouched.
     */
    fun resetSize() {
        setHorizontal()
        setHeight()
    }

    /**
     * The height fills the parent, and a given vertical value in dp becomes the top and bottom
     * margins. setHeight(48) resolves to the Int overload and sets a 48 dp height instead, so only
     * a call with no argument, null or a non-Int number reaches this one.
     */
    fun setHeight(vertical: Number? = null) {
        marginParams().height = MATCH_PARENT
        if (vertical != null) {
            setVerticalMargin(vertical)
        }
    }

    fun setHorizontal(horizontal: Number? = null) = setHorizontalBounds(horizontal, horizontal)

    /**
     * The width fills the parent. Each non-null side becomes a margin in dp, and a null side keeps
     * the margin it had.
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
        // toPx truncates: 1.5 dp at density 1.5 is 2.25, so each side gets 2 px.
        val px = toPx(value)
        view.setPadding(px, px, px, px)
    }

    /**
     * Start and end margins follow the layout direction, unlike the left and right margins below.
     */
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
    /**
     * Anko's verticalMargin sets topMargin and bottomMargin together to the one px value.
     */
    fun setVerticalMargin(value: Number) {
        marginParams().verticalMargin = toPx(value)
    }
    fun setLeftMargin(value: Number) {
        marginParams().leftMargin = toPx(value)
    }
    fun setRightMargin(value: Number) {
        marginParams().rightMargin = toPx(value)
    }

    /**
     * Converts every value, with none of the size-constant handling setSizePx has.
     */
    fun setMinimumHeight(height: Int) {
        view.minimumHeight = toPx(height)
    }

    /**
     * Taken in px as given, whereas setX, setY, setPivotX, setPivotY and setZ below convert from
     * dp.
     */
    fun setTranslationY(translationY: Float) {
        view.translationY = translationY
    }

    /**
     * Each converts dp to whole px before going to float, so the fraction toPx drops is lost: 10
     * dp at density 2.625 gives 26f, not 26.25f.
     */
    fun setX(value: Number) { view.x = toPx(value).toFloat() }
    fun setY(value: Number) { view.y = toPx(value).toFloat() }
    fun setPivotX(value: Number) { view.pivotX = toPx(value).toFloat() }
    fun setPivotY(value: Number) { view.pivotY = toPx(value).toFloat() }
    fun setZ(value: Number) { view.z = toPx(value).toFloat() }

    /**
     * The same object as view; asView returns it too.
     */
    val androidView: U get() = view

    fun asView(): U = view

    fun viewApply(block: U.() -> Unit) = configure(block)

    /**
     * Runs on each tap of the view; null removes the handler.
     */
    var onClick: (() -> Unit)? = null
        set(value) {
            field = value
            // The lambda is wrapped in a new OnClickListener that calls it, and null clears the
            // listener. A fresh wrapper for the same view starts with onClick null even when a
            // listener is already set.
            view.setOnClickListener(value?.let { handler -> View.OnClickListener { handler() } })
        }

    fun onClick(handler: () -> Unit) {
        onClick = handler
    }

    /** Width and height in dp (MATCH_PARENT and WRAP_CONTENT pass through). */
    fun size(width: Int, height: Int) = setSizePx(width, height)
    fun fixedSize(width: Int, height: Int) = size(width, height)
    fun layoutSize(width: Int, height: Int) = size(width, height)
    /**
     * With no arguments the size overloads fill the parent instead of wrapping the content.
     */
    fun setSize() = fillParent()
    /**
     * setWidth and width take dp like setWidthPx; setHeight(Int) and height(Int) below do the same
     * for the height.
     */
    fun setWidth(width: Int) = setWidthPx(width)
    fun width(width: Int) = setWidthPx(width)
    /** With no width given, the whole parent. */
    fun width() = fillParent()
    fun setHeight(height: Int) = setHeightPx(height)
    fun height(height: Int) = setHeightPx(height)

    /** Width and height MATCH_PARENT. */
    fun fillParent() = resetSize()
    fun matchParent() = fillParent()
    /** Width and height MATCH_PARENT; a screen's root (a view in no parent yet) is also given the page background. */
    fun fillScreen() {
        fillParent()
        // A null parent marks a root being built; a view already added to a parent keeps its
        // background.
        if (view.parent == null) view.setBackgroundColor(Color.background.toArgb())
    }
    /**
     * Sets both dimensions to MATCH_PARENT, as fillParent does.
     */
    fun initLayoutParams() = fillParent()
    /**
     * MATCH_PARENT passes through sizeParam unchanged; only the width changes and the height is
     * kept.
     */
    fun fillWidth() = setWidthPx(MATCH_PARENT)
    fun matchWidth() = fillWidth()
    fun matchParentWidth() = fillWidth()
    fun fillHeight() = setHeightPx(MATCH_PARENT)
    fun matchHeight() = fillHeight()
    /** Fills the width; the height wraps the content. */
    fun setWrapContent() = setSizePx(MATCH_PARENT, WRAP_CONTENT)

    /** The same margin on all four sides, the view keeping its size; null leaves the margins as they are. */
    fun margin(value: Number?) {
        if (value != null) {
            setLeftMargin(value)
            setRightMargin(value)
            // setVerticalMargin covers the top and bottom. Unlike horizontalMargin, no width
            // change follows.
            setVerticalMargin(value)
        }
    }
    /** The same left and right margin (the top and bottom are the view's placement); null leaves them as they are. */
    fun setMargin(value: Number?) {
        // Goes through horizontalMargin, so the width may also become MATCH_PARENT.
        if (value != null) horizontalMargin(value)
    }
    fun inset(value: Number) = margin(value)
    fun edgeMargin(value: Number) = margin(value)

    /** The same left and right margin, between which the view spans (see [spanWidth]). */
    fun horizontalMargin(value: Number) {
        setLeftMargin(value)
        setRightMargin(value)
        spanWidth()
    }

    /**
     * A view given side insets and no width of its own spans its parent's width, unless the parent
     * is a row (a LinearLayout) or wraps its own content.
     */
    private fun spanWidth() {
        val parent = view.parent as? ViewGroup
        // Take a view whose width is still WRAP_CONTENT. Under a FrameLayout whose width is
        // MATCH_PARENT, it spans. Under a LinearLayout, or under a parent whose width is
        // WRAP_CONTENT, it keeps wrapping. A view with no parent has a null parent width, which
        // differs from WRAP_CONTENT, so it spans too. A width set earlier, such as 96 px, is never
        // replaced.
        if (marginParams().width == WRAP_CONTENT && parent !is LinearLayout && parent?.layoutParams?.width != WRAP_CONTENT) {
            setWidthPx(MATCH_PARENT)
        }
    }
    fun setHorizontalMargin(value: Number) = horizontalMargin(value)
    fun marginHorizontal(value: Number) = horizontalMargin(value)
    fun sideMargin(value: Number) = horizontalMargin(value)
    fun sideMargins(value: Number) = horizontalMargin(value)
    fun setSideMargin(value: Number) = horizontalMargin(value)
    fun marginSides(value: Number) = horizontalMargin(value)
    fun horizontalInset(value: Number) = horizontalMargin(value)
    fun marginTop(value: Number) = setTopMargin(value)
    fun setMarginTop(value: Number) = setTopMargin(value)
    fun topMargin(value: Number) = setTopMargin(value)
    fun marginBottom(value: Number) = setBottomMargin(value)
    fun bottomMargin(value: Number) = setBottomMargin(value)
    fun marginLeft(value: Number) = setLeftMargin(value)
    fun setMarginLeft(value: Number) = setLeftMargin(value)
    fun leftMargin(value: Number) = setLeftMargin(value)
    fun marginRight(value: Number) = setRightMargin(value)
    fun setMarginRight(value: Number) = setRightMargin(value)
    fun rightMargin(value: Number) = setRightMargin(value)
    fun marginStart(value: Number) = setStartMargin(value)
    fun marginEnd(value: Number) = setEndMargin(value)

    fun padding(value: Number) = setPadding(value)
    fun contentPadding(value: Number) = setPadding(value)

    /** The same left and right padding, the view spanning as for [horizontalMargin]. */
    fun horizontalPadding(value: Number) {
        val px = toPx(value)
        // The top and bottom padding are read back from the view so they are kept; left and right
        // are absolute sides, not start and end.
        view.setPadding(px, view.paddingTop, px, view.paddingBottom)
        spanWidth()
    }
    fun paddingHorizontal(value: Number) = horizontalPadding(value)
    fun sidePadding(value: Number) = horizontalPadding(value)

    /** The same top and bottom padding. */
    fun verticalPadding(value: Number) {
        val px = toPx(value)
        view.setPadding(view.paddingLeft, px, view.paddingRight, px)
    }
    /**
     * Each single-side padding setter passes all four values and reads back the three it does not
     * change.
     */
    fun topPadding(value: Number) = view.setPadding(view.paddingLeft, toPx(value), view.paddingRight, view.paddingBottom)
    fun paddingTop(value: Number) = topPadding(value)
    fun bottomPadding(value: Number) = view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, toPx(value))
    fun paddingBottom(value: Number) = bottomPadding(value)
    fun paddingLeft(value: Number) = view.setPadding(toPx(value), view.paddingTop, view.paddingRight, view.paddingBottom)

    /** Aligns to the parent's left edge (RelativeLayout parents). */
    fun alignLeft() = (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)

    /**
     * Centres the view horizontally in its parent: a rule under a RelativeLayout, gravity added to
     * any set under a LinearLayout or FrameLayout.
     */
    fun startAxis() {
        val params = view.layoutParams
        when (params) {
            is RelativeLayout.LayoutParams -> params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            is LinearLayout.LayoutParams -> params.gravity = if (params.gravity == -1) Gravity.CENTER_HORIZONTAL else params.gravity or Gravity.CENTER_HORIZONTAL
            else -> {
                // Params of any other type make this cast throw ClassCastException. That includes
                // the plain MarginLayoutParams that marginParams creates for a parentless view.
                params as FrameLayout.LayoutParams
                params.gravity = if (params.gravity == -1) Gravity.CENTER_HORIZONTAL else params.gravity or Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * A weight only means something under a LinearLayout; elsewhere the call changes nothing.
     */
    fun setWeight(weight: Int) {
        (view.layoutParams as? LinearLayout.LayoutParams)?.weight = weight.toFloat()
    }

    /** px, like setTranslationY. */
    fun translationY(translationY: Number) = setTranslationY(translationY.toFloat())

    /**
     * A layout priority has no meaning for Android layouts; the call changes nothing.
     */
    fun setPriority(priority: Int) {}

    /**
     * All conversions read the activity's display density at call time. toPx truncates toward zero
     * and toDp rounds, so a px to dp to px round trip can drift: at density 2.625, toDp(27) is 10
     * (10.29 rounded), and toPx(10) is 26.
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
        fun prepare(view: View) = prepareView(view)
        fun initView(view: View) = prepareView(view)
        fun assignId(view: View) = prepareView(view)

        /**
         * Aliases of toPx, so they truncate as it does.
         */
        fun dpToPx(dp: Number): Int = toPx(dp)
        fun fixed(dp: Number): Int = toPx(dp)

        /** dp to px, unrounded */
        val Number.dp: Float get() = toFloat() * activity.resources.displayMetrics.density

        private fun sizeParam(size: Int) = when (size) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are constants, not dp, so they must skip the
            // conversion. Scaled, they would change meaning: -1 at density 2.0 becomes -2, which
            // is WRAP_CONTENT.
            MATCH_PARENT, WRAP_CONTENT -> size
            else -> toPx(size)
        }
    }
}

/**
 * Plain aliases of the ViewGroup constants, for use as size arguments.
 */
val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Casts without checking the parent, so it throws ClassCastException unless the view already holds
 * LinearLayout params. relativeParams, frameParams and gridParams behave the same way.
 */
fun LayoutView<out _LinearLayout, out View>.linearParams(): LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.relativeParams(): RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams

/**
 * Each call wraps the view in a new LayoutView, so the layout state lives in the view itself.
 */
fun <T : View> T.layout(block: (LayoutView<Nothing, T>.() -> Unit)) = block(toLayoutView())

/**
 * Removes every child of the wrapped ViewGroup.
 */
fun <T : ViewGroup> LayoutView<*, T>.clearChildren() = view.removeAllViews()

fun <T : View> T.toLayoutView(): LayoutView<Nothing, T> = LayoutView<Nothing, T>(this)

fun LayoutView<out FrameLayout, out View>.frameParams(): FrameLayout.LayoutParams = view.layoutParams as FrameLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.rightOf(root: View, number: Number? = null) {
    val params = relativeParams()
    // The anchor must already have an id (see prepareView); View.NO_ID is refused with
    // AnkoException. A given number becomes a left margin in dp, spacing this view from the
    // anchor.
    val anchorId = if (root.id == View.NO_ID) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.RIGHT_OF, anchorId)
    if (number != null) setLeftMargin(number)
}

/**
 * alignBottom, alignLeft, alignRight and alignTop with a view follow the pattern of rightOf
 * without the margin: each lines an edge up with the same edge of the anchor.
 */
fun LayoutView<out _RelativeLayout, out View>.alignBottom(root: View) {
    val params = relativeParams()
    val anchorId = if (root.id == View.NO_ID) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId)
}

fun LayoutView<out _RelativeLayout, out View>.alignLeft(root: View) {
    val params = relativeParams()
    val anchorId = if (root.id == View.NO_ID) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_LEFT, anchorId)
}

fun LayoutView<out _RelativeLayout, out View>.alignRight(root: View) {
    val params = relativeParams()
    val anchorId = if (root.id == View.NO_ID) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId)
}

fun LayoutView<out _RelativeLayout, out View>.alignTop(root: View) {
    val params = relativeParams()
    val anchorId = if (root.id == View.NO_ID) throw AnkoException("Id is not set for $root") else root.id
    params.addRule(RelativeLayout.ALIGN_TOP, anchorId)
}

fun LayoutView<*, out View>.setGravity(gravity: Int) {
    // Under a LinearLayout the same gravity goes into its own params.
    val params = view.layoutParams
    // Any other params are cast to FrameLayout params, which throws under RelativeLayout or
    // GridLayout parents. The gravity replaces whatever was set before, unlike addGravityFlag,
    // which combines.
    if (params is LinearLayout.LayoutParams) params.gravity = gravity else (params as FrameLayout.LayoutParams).gravity = gravity
}

fun LayoutView<out _LinearLayout, out View>.setLinearGravity(gravity: Int) {
    linearParams().gravity = gravity
}

/**
 * Takes a Float, so it is chosen over the member setWeight(Int) only for non-Int arguments:
 * setWeight(0.5f) lands here.
 */
fun LayoutView<out _LinearLayout, out View>.setWeight(weight: Float) {
    linearParams().weight = weight
}

/**
 * Successive calls combine: bottom() then left() leaves BOTTOM or LEFT, placing the view in the
 * bottom-left corner.
 */
private fun LayoutView<out _FrameLayout, out View>.addGravityFlag(flag: Int) {
    // -1 means no gravity has been set on the layout params yet
    setGravity(if (getGravity() == -1) flag else (getGravity() or flag))
}

/**
 * A given number becomes a bottom margin in dp; left() and top() below do the same on their own
 * edges.
 */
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
    // A margin is set when a number is given or toolbar is true. It is the number in dp, plus
    // Util.topInset() when toolbar is set: if topInset returned 24, top(8, true) gives a 32 dp top
    // margin, and top(toolbar = true) gives 24.
    if ((number != null || toolbar)) {
        setTopMargin((number ?: 0).toDouble() + (if (toolbar) Util.topInset() else 0.0))
    }
}

fun LayoutView<out _FrameLayout, out View>.startAxis() {
    addGravityFlag(Gravity.CENTER_HORIZONTAL)
}

/**
 * Anko's above adds the ABOVE rule with root's id and, like rightOf, refuses a root without one.
 * The number becomes the bottom margin, which is the gap between the two views.
 */
fun LayoutView<out _RelativeLayout, out View>.above(root: View, number: Number? = null) {
    relativeParams().above(root)
    if (number != null) {
        setBottomMargin(number)
    }
}

/**
 * Each alignParent edge rule takes an optional margin in dp on that same edge.
 */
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

/**
 * The toolbar flag adds Util.topInset() the same way top() does for FrameLayout parents.
 */
fun LayoutView<out _RelativeLayout, out View>.alignParentTop(number: Number? = null, toolbar: Boolean = false) {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_TOP)
    if (number != null || toolbar) {
        setTopMargin((number ?: 0).toDouble() + (if (toolbar) Util.topInset() else 0.0))
    }
}

/**
 * Its first type argument is exactly _GridLayout, not an out projection as in the other
 * extensions.
 */
fun LayoutView<_GridLayout, out View>.gridParams(): GridLayout.LayoutParams = view.layoutParams as GridLayout.LayoutParams

fun LayoutView<out _RelativeLayout, out View>.below(root: View, number: Number? = null) {
    // Anko's below needs root to have an id; the number becomes the top margin.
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

fun LayoutView<out _RelativeLayout, out View>.toRightOf(root: View, number: Number? = null) = rightOf(root, number)

fun LayoutView<out _RelativeLayout, out View>.centerHorizontally() = centerHorizontal()

/**
 * Centres the view and gives it the same dp margin on all four sides.
 */
fun LayoutView<out _RelativeLayout, out View>.centerInParent(number: Number) {
    centerInParent()
    margin(number)
}

fun LayoutView<out _RelativeLayout, out View>.centerBoth() = centerInParent()

fun LayoutView<out _RelativeLayout, out View>.center() = centerInParent()

fun LayoutView<_GridLayout, out View>.gridLayoutParams() = gridParams()

fun LayoutView<*, out View>.layoutGravity(gravity: Int) = setGravity(gravity)

fun LayoutView<*, out View>.setLayoutGravity(gravity: Int) = setGravity(gravity)

fun LayoutView<*, out View>.gravity(gravity: Int) = setGravity(gravity)

fun LayoutView<out _LinearLayout, out View>.weight(weight: Float) = setWeight(weight)

/**
 * The same as alignParentTop(number, toolbar), under the names some views give them.
 */
fun LayoutView<out _RelativeLayout, out View>.alignParentTop(distanceFromTop: Int, shouldAvoidNotch: Boolean = false) =
    alignParentTop(distanceFromTop as Number?, shouldAvoidNotch)

/**
 * The cast to Number? makes the call pick the Number? overload. Passing the Int as it is would
 * resolve back to this function and recurse.
 */
fun LayoutView<out _RelativeLayout, out View>.alignParentBottom(distanceFromBottom: Int) =
    alignParentBottom(distanceFromBottom as Number?)

/**
 * Without a view to align to, these align to the parent's edge.
 */
fun LayoutView<out _RelativeLayout, out View>.alignTop(number: Number? = null) = alignParentTop(number)

/**
 * With no argument, alignBottom() resolves here, since the other overload needs a view.
 */
fun LayoutView<out _RelativeLayout, out View>.alignBottom(number: Number? = null) = alignParentBottom(number)

fun LayoutView<out _RelativeLayout, out View>.alignParentTopOfSelf() = alignParentTop()

fun LayoutView<out _RelativeLayout, out View>.alignParentLeftOfSelf() = alignParentLeft()

fun LayoutView<out _RelativeLayout, out View>.alignBottomSafe(number: Number? = null) = alignParentBottom(number)

fun LayoutView<out _RelativeLayout, out View>.bottomOffset(number: Number? = null) = alignParentBottom(number)

fun LayoutView<out _RelativeLayout, out View>.extendToBottom() = alignParentBottom()

fun LayoutView<out _RelativeLayout, out View>.offsetLeft(number: Number? = null) = alignParentLeft(number)

fun LayoutView<out _RelativeLayout, out View>.belowView(root: View, number: Number? = null) = below(root, number)

fun LayoutView<out _RelativeLayout, out View>.belowWithMargin(root: View, number: Number? = null) = below(root, number)

fun LayoutView<out _RelativeLayout, out View>.spacedBelow(root: View, number: Number? = null) = below(root, number)

fun LayoutView<out _RelativeLayout, out View>.alignBelow(root: View, number: Number? = null) = below(root, number)

/**
 * alignWith places the view below root, with the optional top margin, as below does.
 */
fun LayoutView<out _RelativeLayout, out View>.alignWith(root: View, number: Number? = null) = below(root, number)

fun LayoutView<out _RelativeLayout, out View>.aboveWithMargin(root: View, number: Number? = null) = above(root, number)

fun LayoutView<out _RelativeLayout, out View>.alignBottomOf(root: View) = alignBottom(root)

fun LayoutView<out _RelativeLayout, out View>.alignParentLeftOf(root: View) = alignLeft(root)

/**
 * Start and end follow the layout direction, unlike alignParentLeft and alignParentRight; no
 * margin is taken.
 */
fun LayoutView<out _RelativeLayout, out View>.alignParentStart() {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_START)
}

fun LayoutView<out _RelativeLayout, out View>.alignParentEnd() {
    relativeParams().addRule(RelativeLayout.ALIGN_PARENT_END)
}

/**
 * Takes all the room below [root]: the full width, and the height down to the parent's bottom.
 */
fun LayoutView<out _RelativeLayout, out View>.fillBelow(root: View) {
    // below only adds a rule and fillParent only sets the size, so the two calls could come in
    // either order.
    below(root)
    fillParent()
}

/**
 * One value: the distance from the parent's top.
 */
fun LayoutView<out _RelativeLayout, out View>.setSize(distanceFromTop: Int) = alignParentTop(distanceFromTop)

val matchParentSize = ViewGroup.LayoutParams.MATCH_PARENT

fun <T : View> T.asLayoutView(): LayoutView<Nothing, T> = toLayoutView()

/**
 * Each read builds a new wrapper, as toLayoutView does.
 */
val <T : View> T.layoutView: LayoutView<Nothing, T> get() = toLayoutView()

/**
 * Top-level twins of LayoutView members, for the views that import them by name; the member is
 * what runs.
 */
fun LayoutView<*, out View>.fillParent() = resetSize()

fun LayoutView<*, out View>.fillScreen() = fillScreen()

fun LayoutView<*, out View>.width(width: Int) = setWidthPx(width)

fun LayoutView<*, out View>.height(height: Int) = setHeightPx(height)

/**
 * The extension layout(block) above also compiles to a static method taking the view and the
 * block. Without a different JVM name, the two would clash.
 */
@JvmName("layoutOf")
fun <T : View> layout(view: T, block: LayoutView<Nothing, T>.() -> Unit) = view.layout(block)

/**
 * The horizontal extent of a view, set in px by [x].
 */
class HorizontalExtent(private val view: View) {
    // Sets the width directly in px, with no dp conversion and no size-constant handling; the view
    // must already have layout params.
    fun x(px: Int) {
        view.layoutParams.width = px
    }
}

/**
 * Each call returns a new HorizontalExtent bound to this view.
 */
fun View.bindX() = HorizontalExtent(this)
