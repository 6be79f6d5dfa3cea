/*
 * Builds one row of a mix screen for a single MixGroup: a header with an expand icon and label, a
 * segmented slider, and a flow of subgroup chips shown only while expanded. The init block builds
 * the view tree once and assigns the lateinit view fields. refresh then copies the controller's
 * current state into those views, so it may only be called after construction. Slider drags go to
 * controller.setGroupAmount through barToPercent and isSliderOff, while taps on the header and
 * chips call toggleGroup and toggleSubgroup. The mixViewRow extension creates a row and attaches
 * its root to an enclosing layout.
 */
package com.evradex.client.widget

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.R
import com.evradex.client.Util
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentEnd
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.clearChildren
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.setLinearGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.view
import com.evradex.client.layout.wrapContent
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.views.MixViewConstants
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

class MixViewRow(private val group: MixGroup, private val controller: MixViewController) : AbstractView() {
    override val root: _RelativeLayout
    /**
     * These four fields are set inside init. Reading any of them before init reaches that point
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var slider: SeekBar
    private lateinit var sliderLayout: _RelativeLayout
    private lateinit var flowView: HorizontalFlowView
    private lateinit var icon: ImageView

    /**
     * Expansion is not stored in the row. It is whichever group the controller reports as
     * selected, so selecting another group collapses this one on its next refresh.
     */
    private fun isExpanded(): Boolean {
        return controller.isSelectedGroup(group)
    }

    /**
     * The top position (mixGroupNumIncrements + 1) is clamped to 100. With mixGroupNumIncrements = 20,
     * progress 10 gives 50 and progress 21 gives 100.
     */
    private fun barToPercent(bar: SeekBar): Int {
        // Progress 0 gives 0. The coerce caps the extra top position, so the amount passed on
        // never exceeds 100.
        return ((
            bar.progress.toDouble() / manifest.mixGroupNumIncrements.toDouble()
        ).coerceAtMost(1.0) * 100).toInt()
    }

    private fun getSubgroupViews(): List<_RelativeLayout> {
        // Builds a fresh chip for each subgroup on every call. The function is handed to
        // horizontalFlowView as a reference, so the flow view decides when chips are created.
        return controller.getSubgroups(group).map { subgroup ->
            createRelativeLayout {
                layoutSize(wrapContent, wrapContent)

                relativeLayout {
                    margin(4)
                    verticalPadding(10)
                    horizontalPadding(14)

                    androidView.setOnClickListener {
                        // The toggle runs only while isGroupAllowed is false. relayout follows
                        // because the chip's colours are fixed when the chip is built.
                        if (!controller.isGroupAllowed(group)) {
                            controller.toggleSubgroup(subgroup)
                            flowView.relayout()
                        }
                    }

                    // checked is read once, when the chip is built. A later change shows only
                    // after the chips are rebuilt.
                    val checked = controller.isSubgroupEnabled(subgroup)

                    // Checked chips use the foreground colour for both colours. Unchecked chips
                    // use the background fill with a faded foreground colour.
                    androidView.backgroundDrawable =
                        createRoundedDrawable(
                            cornerRadius = 50.0f,
                            bgColor = if (checked) Color.foreground else Color.background,
                            color = if (checked) Color.foreground else Color.foregroundWithAlpha(0.4)
                        )

                    label(
                        text = subgroup.label,
                        textSize = 12,
                        fontWeight = FontWeight.MEDIUM,
                        textColor = if (checked) Color.background else Color.foregroundWithAlpha(0.5)
                    ) {
                        centerInParent()
                    }
                }
            }
        }
    }

    /**
     * Truncates toward zero. With mixGroupNumIncrements = 20, 50 gives 10 and 33 gives 6 (6.6
     * truncated).
     */
    private fun percentToProgress(percent: Int): Int {
        // A percent of 100 maps to mixGroupNumIncrements, one below the top position. So no
        // percent ever lands on the position that refresh uses when isGroupInMix is true.
        return (percent / 100.0 * manifest.mixGroupNumIncrements).toInt()
    }

    /**
     * The slider's max is one past mixGroupNumIncrements, and that extra top position means off.
     */
    private fun isSliderOff(bar: SeekBar): Boolean {
        return bar.progress == manifest.mixGroupNumIncrements + 1
    }

    /**
     * Redraws the track inside sliderLayout. sliderLayout is added to the same RelativeLayout
     * before the SeekBar, so the SeekBar draws on top of it.
     */
    private fun updateSliderColors() {
        sliderLayout.layout {
            // Clearing first keeps repeated calls from refresh from stacking one track on another.
            clearChildren()
            if (controller.isGroupInMix(group)) {
                // While the group is in the mix, the track is a single full-width bar in
                // sliderFill.
                view {
                    size(matchParent, 8)
                    centerVertical()

                    androidView.backgroundDrawable = createRoundedDrawable(cornerRadius = 50.0f, bgColor = Color.sliderFill)
                }
            } else {
                val progress = percentToProgress(controller.getGroupPercent(group))

                horizontalLayout {
                    fillWidth()
                    horizontalMargin(7.5)
                    centerVertical()

                    (0..manifest.mixGroupNumIncrements).map { i ->
                        frameLayout {
                            setWeight(1f)
                            height(8)

                            view {
                                val isLast = i == manifest.mixGroupNumIncrements

                                fillParent()

                                val color = when {
                                    i < progress -> Color.sliderFill
                                    isLast -> Color.sliderOff
                                    else -> Color.sliderTrack
                                }

                                // Only the first segment gets a corner drawable. Every other
                                // segment is a plain colour block.
                                if (i == 0) {
                                    androidView.backgroundDrawable = createCornerDrawable(50.0f, 0.0f, 0.0f, 50.0f, bgColor = color)
                                } else {
                                    androidView.setBackgroundColor(color)
                                }
                            }
                        }
                    }
                }

                // A 15 by 15 circle in sliderOff, placed at the right end of the slider area.
                view {
                    size(15, 15)

                    centerVertical()
                    alignParentEnd()

                    androidView.backgroundDrawable = createRoundedDrawable(7.5, bgColor = Color.sliderOff)
                }
            }
        }
    }

    fun refresh() {
        // While the group is in the mix, the slider sits on the top position. Otherwise it sits on
        // the position derived from the stored percent.
        val sliderProgress = if (controller.isGroupInMix(group)) {
            manifest.mixGroupNumIncrements + 1
        } else {
            percentToProgress(controller.getGroupPercent(group))
        }

        // When set from code, onProgressChanged fires with fromUser false, so setGroupAmount is
        // not called again. The check also skips redundant sets.
        if (slider.progress != sliderProgress) {
            slider.progress = sliderProgress
        }

        // Rebuilding chips and the track here makes them reflect controller changes made since the
        // last refresh.
        flowView.relayout()
        updateSliderColors()

        if (isExpanded()) {
            flowView.show()
        } else {
            flowView.hide()
        }

        // This repeats the icon choice made in init, because expansion and subgroups may have
        // changed since then.
        icon.setImage(
            if (!controller.hasSubgroups(group)) null
            else if (isExpanded()) Images.expandedIcon else Images.collapsedIcon
        )

        // The row is dimmed to 0.3 while isGroupAllowed is true and fully opaque otherwise.
        root.alpha = if (controller.isGroupAllowed(group)) 0.3f else 1.0f
    }

    init {
        // root is a val, so it must be assigned exactly once, here, before the class finishes
        // constructing.
        root = createRelativeLayout {
            androidView.setBackgroundColor(Color.background)

            verticalLayout {
                fillWidth()
                sidePadding(20)

                horizontalLayout {
                    fillWidth()
                    topPadding(18)

                    horizontalLayout {
                        size(MixViewConstants.largeHeight, matchParent)

                        // Tapping the icon-and-label area only tells the controller. No refresh is
                        // called here.
                        androidView.setOnClickListener {
                            controller.toggleGroup(group)
                        }

                        icon = imageView {
                            size(18, 18)

                            setLinearGravity(Gravity.CENTER_VERTICAL)

                            horizontalMargin(10)

                            // No icon for groups without subgroups.
                            androidView.setImage(
                                if (!controller.hasSubgroups(group)) {
                                    null
                                } else if (isExpanded()) {
                                    Images.expandedIcon
                                } else {
                                    Images.collapsedIcon
                                }
                            )
                        }

                        label(
                            text = group.label,
                            textSize = if (Util.isSmallScreen) 14 else 16,
                            fontWeight = FontWeight.SEMIBOLD,
                            textColor = Color.foreground
                        ) {
                            setLinearGravity(Gravity.CENTER_VERTICAL)
                        }
                    }

                    // The slider area takes all width left after the fixed-size header.
                    relativeLayout {
                        setWeight(1f)
                        height(if (Util.isSmallScreen) 15 else 20)
                        leftMargin(10)

                        setLinearGravity(Gravity.CENTER_VERTICAL)

                        // Created before the SeekBar so that the drawn track sits beneath it.
                        sliderLayout = relativeLayout {
                            fillParent()
                        }

                        // The slider is inflated from a layout resource with the activity's inflater
                        val bar = androidView.ankoView({ activity.layoutInflater.inflate(R.layout.mix_slider, null) as SeekBar }, 0) {}
                        LayoutView.initView(bar)
                        LayoutView<_RelativeLayout, SeekBar>(bar).apply {
                            fillParent()

                            viewApply {
                                // One position past mixGroupNumIncrements, which serves as the off
                                // position.
                                max = manifest.mixGroupNumIncrements + 1

                                onSeekBarChangeListener {
                                    onProgressChanged { _, _, fromUser ->
                                        if (fromUser) {
                                            // Only user drags are forwarded. With 20 increments,
                                            // dragging to 21 sends amount 100 with onlyGroup true,
                                            // and dragging to 20 sends amount 100 with onlyGroup
                                            // false.
                                            controller.setGroupAmount(
                                                group = group,
                                                amount = barToPercent(this@viewApply),
                                                onlyGroup = isSliderOff(this@viewApply)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // slider is assigned only after max and the listener are set on the bar.
                        slider = bar
                    }
                }

                flowView = horizontalFlowView(this@MixViewRow::getSubgroupViews) {
                    bottomMargin(40)

                    // Initial visibility comes from the controller's selection. refresh updates it
                    // afterwards.
                    if (isExpanded()) {
                        androidView.show()
                    } else {
                        androidView.hide()
                    }
                }
            }
        }

        // Draws the initial track. Slider progress, chip visibility updates and alpha are only
        // applied from the controller when refresh is called.
        updateSliderColors()
    }
}

/**
 * Creates the row, initialises its root, adds the root to this layout's view, then runs init on a
 * LayoutView wrapping the root. The row is returned so the caller can hold it and call refresh.
 */
fun <T : ViewGroup> LayoutView<*, T>.mixViewRow(
    group: MixGroup,
    controller: MixViewController,
    init: LayoutView<T, _RelativeLayout>.() -> Unit = {}
): MixViewRow {
    return MixViewRow(group, controller).also { mixViewRow ->
        mixViewRow.root.also {
            LayoutView.initView(it)
            androidView.addView(it)
            LayoutView<T, _RelativeLayout>(it).init()
        }
    }
}
