/*
 * Adds header and setting tiles to a layout, interpolates their animated values and defines the
 * settings drawer that drives them. SettingsDrawer keeps one proportion, from 0.0 closed to 1.0
 * open, and assigns it only in setProportion. setProportion passes the value to each tile's
 * updateAnimationStep and slides the panel. Tiles exist only after updateLabels runs; it picks a
 * config from the drawer's height and builds either sections with header tiles or a flat list of
 * setting tiles.
 */
package com.evradex.client.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.ViewGroup
import com.evradex.Color
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.toLayoutView
import com.evradex.client.singleton.activity

/**
 * The header spans the full width inside side margins of padding, and its height and top margin
 * depend on the section and on whether large tiles are in use.
 */
fun <T : ViewGroup> LayoutView<*, out T>.addHeaderTile(section: SettingSelectorSection, expanded: Boolean): HeaderTile {
    val widget = HeaderTile(section)
    val layout = widget.root
    LayoutView.initView(layout)
    asView().addView(layout)
    LayoutView<T, _FrameLayout>(layout).apply {
        size(matchParent, SettingsDrawerUtil.topOffset(expanded))
        setSideMargin(padding)
        setTopMargin(SettingsDrawerUtil.sectionTopMargin(section, expanded))
    }
    return widget
}

/**
 * The tile fills its parent here; its visible size and place come from the margins and height that
 * SettingTile.updateAnimationStep sets.
 */
fun LayoutView<*, out _FrameLayout>.addSettingTile(
    type: SettingSelectorType,
    tilePosition: TilePosition?,
    maxPosition: TilePosition,
    expanded: Boolean
): SettingTile {
    val widget = SettingTile(type, tilePosition, maxPosition, expanded)
    val layout = widget.root
    LayoutView.initView(layout)
    asView().addView(layout)
    LayoutView<_FrameLayout, _RelativeLayout>(layout).fillParent()
    return widget
}

/**
 * Maps x to a value between a and b across the range f..t. For example, interpolate(10, 20, 0.5,
 * 0.25, 0.75) gives 15.
 */
fun interpolate(
    a: Number,
    b: Number,
    x: Double,
    f: Double,
    t: Double
): Double = interpolateValues(a, b, x, f, t)

/**
 * Values of x outside f..t are clamped to the ends, so interpolate(10, 20, 0.9, 0.25, 0.75) gives
 * 20, and any x at or below 0.25 gives 10.
 */
private fun <T : Number> interpolateValues(a: T, b: T, x: Double, f: Double = 0.0, t: Double = 1.0): Double {
    // Position of x in the range [f, t], clamped to 0.0..1.0
    val pos = (x.coerceIn(f, t) - f) / (t - f)
    return a.toDouble() * (1 - pos) + b.toDouble() * pos
}

/**
 * Does the same as settingsDrawer.
 */
fun <T : ViewGroup> LayoutView<*, out T>.settingsDrawerContainer(block: LayoutView<out T, SettingsDrawer>.() -> Unit): SettingsDrawer =
    settingsDrawer(block)

/**
 * The drawer is added to this view before block runs, so block can set the drawer's layout through
 * the wrapper.
 */
fun <T : ViewGroup> LayoutView<*, out T>.settingsDrawer(block: LayoutView<out T, SettingsDrawer>.() -> Unit): SettingsDrawer {
    val drawer = SettingsDrawer()
    LayoutView.initView(drawer)
    asView().addView(drawer)
    LayoutView<T, SettingsDrawer>(drawer).block()
    return drawer
}

/**
 * The new-practice settings drawer: a panel along the bottom that shows the recent settings'
 * tiles while collapsed and every setting's tile (in sections when they fit) while open. Tapping
 * the panel or swiping it up or down opens or closes it; each tile places itself for the
 * proportion the panel is open. The tiles are built by updateLabels, once the settings are known.
 */
@SuppressLint("ViewConstructor")
class SettingsDrawer : _FrameLayout() {
    /**
     * A rounded white sheet that holds every tile and slides vertically as the proportion changes.
     */
    private val panel = _FrameLayout()
    private var tiles: List<DrawerTile> = emptyList()
    private var proportion = 0.0

    init {
        LayoutView.prepareView(panel)
        addView(panel, LayoutParams(matchParent, matchParent))
        panel.background = createCornerDrawable(20f, 20f, 0f, 0f, Color.white)
        // A tap closes the drawer if it is even partly open and otherwise opens it.
        panel.setOnClickListener { if (isDrawerOpen()) closeDrawer(true) {} else openDrawer() }
        // Returning false for other directions leaves the touch unconsumed.
        panel.setSwipeListener { direction ->
            when (direction) {
                OnSwipeTouchListener.Direction.UP -> openDrawer()
                OnSwipeTouchListener.Direction.DOWN -> closeDrawer(true) {}
                else -> return@setSwipeListener false
            }
            true
        }
    }

    /**
     * This also returns true partway through an animation, in either direction.
     */
    fun isDrawerOpen() = proportion > 0.0

    fun openDrawer() = animateTo(1.0) {}

    /**
     * onCollapsedDrawer runs at once when not animated, and otherwise when the animation ends.
     */
    fun closeDrawer(animated: Boolean, onCollapsedDrawer: () -> Unit) {
        if (animated) {
            animateTo(0.0, onCollapsedDrawer)
        } else {
            setProportion(0.0)
            onCollapsedDrawer()
        }
    }

    /**
     * Rebuilds the tiles from the current settings.
     */
    fun updateLabels() {
        panel.removeAllViews()
        // Before layout the height is 0, so the screen height is used to choose the config.
        val heightDp = if (height > 0) LayoutView.toDp(height).toDouble() else activity.screenHeight.toDouble()
        val config = SettingsDrawerUtil.findConfig(heightDp)
        // A type missing from this map gets a null collapsed place, so its tile stays hidden until
        // the drawer opens.
        val collapsed = SettingsDrawerUtil.positionsCollapsed
        val newTiles = mutableListOf<DrawerTile>()
        panel.toLayoutView().apply {
            if (config.allowSections) {
                for (section in SequenceSettings.getSelectorSections()) {
                    newTiles.add(addHeaderTile(section, config.largeTiles))
                    section.items.map { it.type }.forEachIndexed { i, type ->
                        val position = SettingsDrawerUtil.sectionTilePosition(section, i, config.largeTiles)
                        newTiles.add(addSettingTile(type, collapsed[type], position, config.largeTiles))
                    }
                }
            } else {
                SequenceSettings.getSelectorTypes().forEachIndexed { i, type ->
                    val position = SettingsDrawerUtil.tilePosition(i, config.largeTiles)
                    newTiles.add(addSettingTile(type, collapsed[type], position, config.largeTiles))
                }
            }
        }
        // Reapplying the current proportion puts the new tiles into the drawer's present state
        // instead of their constructed defaults.
        tiles = newTiles
        setProportion(proportion)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The panel's collapsed offset depends on the height, so a size change must reapply the
        // proportion.
        setProportion(proportion)
    }

    /**
     * The animation starts from the current proportion, so reversing midway continues smoothly.
     * For example, from 0.4 toward 1.0, a fraction of 0.5 gives 0.7 over the 300 ms run.
     */
    private fun animateTo(target: Double, onComplete: () -> Unit) {
        val start = proportion
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener { setProportion(start + (target - start) * it.animatedFraction) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = onComplete()
            })
            start()
        }
    }

    /**
     * Collapsed, the panel shows only its top expandedDrawerHeight above the bottom; open, it
     * covers the whole drawer.
     */
    private fun setProportion(value: Double) {
        proportion = value
        tiles.forEach { it.updateAnimationStep(value) }
        // For example, with a height of 2000 px and an expandedDrawerHeight of 400 px, the offset
        // is 1600, and a proportion of 0.5 shifts the panel down by 800. The clamp stops the panel
        // from moving up when the drawer is shorter.
        val collapsedOffset = (height - LayoutView.toPx(SettingsDrawerUtil.expandedDrawerHeight)).coerceAtLeast(0)
        panel.translationY = ((1 - value) * collapsedOffset).toFloat()
    }
}
