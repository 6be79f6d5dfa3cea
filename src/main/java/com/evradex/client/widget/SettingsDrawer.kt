package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.matchParent

/**
 * Adds a full-width header. Its height comes from topOffset, it is inset by padding on both sides,
 * and it sits at the section's top margin.
 */
fun <T : ViewGroup> LayoutView<*, out T>.addHeaderTile(section: SettingSelectorSection, expanded: Boolean): HeaderTile {
    val widget = HeaderTile(section)
    val layout = widget.root
    LayoutView.prepareView(layout)
    asView().addView(layout)
    LayoutView<T, _FrameLayout>(layout).apply {
        size(matchParent, SettingsDrawerUtil.topOffset(expanded))
        horizontalMargin(padding)
        setBottom(SettingsDrawerUtil.sectionTopMargin(section, expanded))
    }
    return widget
}

/**
 * The tile fills its parent frame. Its own size and place are set in updateAnimationStep.
 */
fun LayoutView<*, out _FrameLayout>.addSettingTile(
    type: SettingSelectorType,
    tilePosition: TilePosition?,
    maxPosition: TilePosition,
    expanded: Boolean
): SettingTile {
    val widget = SettingTile(type, tilePosition, maxPosition, expanded)
    val layout = widget.root
    LayoutView.prepareView(layout)
    asView().addView(layout)
    LayoutView<_FrameLayout, _RelativeLayout>(layout).fillParent()
    return widget
}

/**
 * a and b may be different Number types; both are converted to Double.
 */
fun interpolate(
    a: Number,
    b: Number,
    x: Double,
    f: Double,
    t: Double
): Double = interpolateValues(a, b, x, f, t)

/**
 * Example: a = 0, b = 100, f = 0.25, t = 0.5, x = 0.375 gives pos = 0.5 and a result of 50. If x ≤
 * f the result is a, and if x ≥ t it is b. f must not exceed t: coerceIn throws when f > t, and f
 * == t gives 0/0, which is NaN.
 */
private fun <T : Number> interpolateValues(a: T, b: T, x: Double, f: Double = 0.0, t: Double = 1.0): Double {
    // Position of x in the range [f, t], clamped to 0.0..1.0
    val pos = (x.coerceIn(f, t) - f) / (t - f)
    return a.toDouble() * (1 - pos) + b.toDouble() * pos
}

fun <T : ViewGroup> LayoutView<*, out T>.settingsDrawer(block: LayoutView<out T, SettingsDrawer>.() -> Unit): SettingsDrawer {
    val drawer = SettingsDrawer()
    LayoutView.prepareView(drawer)
    asView().addView(drawer)
    LayoutView<T, SettingsDrawer>(drawer).block()
    return drawer
}
