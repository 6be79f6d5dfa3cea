/*
 * Shared sizing constants and Android view helpers for the widget package: tablet-dependent icon
 * sizes, margins and heights, builders for rounded and per-corner background drawables, fade
 * animations, and wrappers that turn the app's Color, FontWeight, TextAlign and Image types into
 * Android calls. Many later functions are only aliases that forward to one builder or constant.
 * Changing createRoundedDrawable or headerHeight therefore changes every alias with it.
 */
package com.evradex.client.widget

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.Util
import com.evradex.client.getTypeface
import com.evradex.client.layout.LayoutView.Companion.dp
import com.evradex.client.resources.Image
import com.evradex.client.toArgb
import com.evradex.client.toTextAlignment
import com.evradex.seconds

/**
 * These sizes are plain numbers, and tablets get the smaller value for navigation, large and
 * regular icons.
 */
val navIconSize: Int = if (Util.isTablet) 34 else 44

val largeIconSize: Int = if (Util.isTablet) 88 else 98

val headerHeight: Int = 54

val padding: Int = 20

val iconSize: Int = if (Util.isTablet) 24 else 28

val smallTextSize: Int = 14

val margin: Int = 20

val minTouchSize: Int = 40

/**
 * This is the default length of both fadeIn and fadeOut.
 */
private val defaultFadeDuration = 0.8.seconds

fun View.setSwipeListener(
    consumeEvents: Boolean = false,
    handler: (OnSwipeTouchListener.Direction) -> Boolean
) {

    // The consumeEvents flag and the handler's Boolean result go to OnSwipeTouchListener
    // unchanged, and that listener decides what is consumed.
    setOnTouchListener(OnSwipeTouchListener(consumeEvents, handler))
}

fun createCornerDrawable(
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float,
    bgColor: Color,
    color: Color? = null,
    strokeWidth: Int = 1
): GradientDrawable {
    val drawable = GradientDrawable()
    // GradientDrawable takes eight radii, an x and a y for each corner, in the order top-left,
    // top-right, bottom-right, bottom-left, so each corner's value appears twice. The radii go
    // through .dp, while strokeWidth is passed as given.
    drawable.cornerRadii = floatArrayOf(
        topLeft.dp, topLeft.dp, topRight.dp, topRight.dp,
        bottomRight.dp, bottomRight.dp, bottomLeft.dp, bottomLeft.dp
    )
    drawable.setColor(bgColor.toArgb())
    // Without a stroke colour the result is a filled shape with no border, and strokeWidth is
    // ignored.
    if (color != null) {
        drawable.setStroke(strokeWidth, color.toArgb())
    }
    return drawable
}

fun createRoundedDrawable(
    cornerRadius: Number,
    bgColor: Color,
    color: Color? = null,
    strokeWidth: Int = 1
): GradientDrawable {
    val drawable = GradientDrawable()
    // One radius applies to all four corners, and taking a Number lets callers pass an Int or a
    // Float.
    drawable.cornerRadius = cornerRadius.dp
    drawable.setColor(bgColor.toArgb())
    if (color != null) {
        drawable.setStroke(strokeWidth, color.toArgb())
    }
    return drawable
}

fun View.fadeIn(duration: Duration = defaultFadeDuration, onComplete: () -> Unit = {}) {
    // Stopping any running fade first keeps two animations from writing alpha at the same time.
    clearAnimation()
    // A view that is already visible fades up from its current alpha, so a half-finished fade-out
    // reverses smoothly, while a hidden view starts from 0. Example: a visible view at alpha 0.4
    // has alpha 0.4 + 0.5 × 0.6 = 0.7 at t = 0.5, and alpha 1 at t = 1.
    val alphaInvisible = if (visibility == View.VISIBLE) alpha else 0.0f
    startAnimation(

            BaseAnimation(
                    duration = duration,
                    transformationFn = { t -> alpha = alphaInvisible + t * (1 - alphaInvisible) },
                    onStartAction = { visibility = View.VISIBLE },
                    onCompleteAction = { onComplete() }
            )
    )
}

fun View.fadeOut(duration: Duration = defaultFadeDuration, onComplete: () -> Unit = {}) {
    clearAnimation()
    // Alpha falls linearly from its current value to 0; starting from 0.8, t = 0.25 gives 0.6.
    val alphaVisible = alpha
    startAnimation(

            BaseAnimation(
                    duration = duration,
                    transformationFn = { t -> alpha = alphaVisible - t * alphaVisible },
                    onCompleteAction = {
                        visibility = View.INVISIBLE
                        onComplete()
                    }
            )
    )
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * This does nothing when the view has no parent or its parent isn't a ViewGroup.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun View.setBackgroundColor(color: Color) {
    setBackgroundColor(color.toArgb())
}

fun TextView.setFontWeight(font: FontWeight) {
    typeface = font.getTypeface()
}

fun ImageView.setImage(image: Image?) {
    if (image != null) {
        setImageResource(image.resId)
    } else {
        // A null image clears the old picture rather than leaving it in place.
        setImageDrawable(null)
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun TextView.setTextAlign(textAlign: com.evradex.TextAlign) {
    this.textAlignment = textAlign.toTextAlignment()
}

fun TextView.setTextColor(color: Color) {
    setTextColor(color.toArgb())
}

val headerTextSize: Int = 20

/**
 * From here on, the functions and properties are alternative names that return the same constants
 * or forward to the builders above.
 */
fun headerTextSize(): Int = headerTextSize

/** The same margin as [margin], under the names some views use. */
val standardMargin: Int get() = margin

/**
 * Both this and horizontalMargin return padding rather than margin; the two values are equal now
 * but can be changed separately.
 */
fun sideMargin(): Int = padding

fun horizontalMargin(): Int = padding

/** The status bar's height, which content at the top stays below. */
val topInset: Int get() = Util.topInset().toInt()

/** A button's height, the same as a header's. */
val buttonHeight: Int get() = headerHeight

fun buttonHeight(): Int = buttonHeight

/** A table row's height when its caller gives none. */
val defaultRowHeight: Int get() = headerHeight

fun tableRow(): Int = defaultRowHeight

/**
 * The usual line between table rows, inset on the left like the rows' content.
 */
fun defaultSeparator(): TableSeparator = TableSeparator(inset = padding, offset = 0)

fun tableSeparator(): TableSeparator = defaultSeparator()

fun roundedRect(cornerRadius: Number, bgColor: Color): GradientDrawable = createRoundedDrawable(cornerRadius, bgColor)

fun roundedRectangle(cornerRadius: Number, bgColor: Color): GradientDrawable = createRoundedDrawable(cornerRadius, bgColor)

fun roundedDrawable(cornerRadius: Number, bgColor: Color): GradientDrawable = createRoundedDrawable(cornerRadius, bgColor)

fun borderedDrawable(cornerRadius: Number, bgColor: Color, color: Color, strokeWidth: Int): GradientDrawable =
    createRoundedDrawable(cornerRadius, bgColor, color, strokeWidth)

fun roundedCornersDrawable(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float, bgColor: Color): GradientDrawable =
    createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, bgColor)

fun View.backgroundColor(color: Color) = setBackgroundColor(color)

/**
 * Set-only: a view's background colour is not read back.
 */
var View.backgroundColor: Color
    /**
     * Reading this property throws UnsupportedOperationException, and assignment forwards to
     * setBackgroundColor. The JvmNames keep the setter from sharing a JVM signature with the
     * setBackgroundColor extension above.
     */
    @JvmName("getBackgroundColorValue")
    get() = throw UnsupportedOperationException("The background colour of $this is set only")
    @JvmName("setBackgroundColorValue")
    set(value) = setBackgroundColor(value)

/**
 * This is renamed on the JVM because it would otherwise have the same signature as the
 * TextView.setTextColor extension above.
 */
@JvmName("setTextColorOf")
fun setTextColor(textView: TextView, color: Color) = textView.setTextColor(color)

/**
 * This passes consumeEvents = false to setSwipeListener.
 */
fun View.onSwipe(handler: (OnSwipeTouchListener.Direction) -> Boolean) = setSwipeListener(false, handler)

/** Getter-style names for [padding] and [headerHeight]. */
@JvmName("paddingValue")
fun getPadding(): Int = padding

/**
 * These are renamed on the JVM because the top-level padding and headerHeight properties already
 * compile to getPadding and getHeaderHeight.
 */
@JvmName("headerHeightValue")
fun getHeaderHeight(): Int = headerHeight
