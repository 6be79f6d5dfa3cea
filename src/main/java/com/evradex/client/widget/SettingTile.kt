/*
 * Builds one setting's tile for the settings drawer and moves it for each animation step. The
 * constructor lays out an icon, the setting's selected name and its display value, all read once
 * from SequenceSettings, so a changed setting shows only after the tile is rebuilt.
 * updateAnimationStep takes the drawer's open proportion and interpolates the tile's height, left
 * margin, top margin and alpha between its collapsed place and its expanded place. A tile with no
 * collapsed place stays hidden until it fades in.
 */
package com.evradex.client.widget

import android.view.View.GONE
import android.view.View.VISIBLE
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SequenceSettings
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.TilePosition
import com.evradex.client.Util
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.image
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.wrapContent
import com.evradex.client.singleton.activity
import org.jetbrains.anko.backgroundDrawable

/**
 * position is the tile's place while the drawer is collapsed, or null when it has none there;
 * expandedPosition is its place when open, and expanded is passed on to tileStride.
 */
class SettingTile(private val type: SettingSelectorType, private val position: TilePosition?, private val expandedPosition: TilePosition, private val expanded: Boolean) : DrawerTile {
    val root: _RelativeLayout = createRelativeLayout {
        // A tap anywhere on the tile hands its type to the new-practice page.
        onClick { NewPracticePage.onSelectorClicked(type) }

        imageView {
            asView().setImage(type.image)

            val iconSize = SettingsDrawerUtil.smallSpacing
            size(iconSize, iconSize)
            alignParentLeft(SettingsDrawerUtil.minorSpacing)
            alignParentBottom(SettingsDrawerUtil.minorSpacing)

        }

        label(
            text = SequenceSettings.getSelectedName(type),
            textSize = if (Util.isSmallScreen) 14 else 16,
            weight = FontWeight.MEDIUM,
            color = Color.black
        ) {
            setWidth(wrapContent)
            margin(SettingsDrawerUtil.minorSpacing)
            alignParentTop()
        }

        label(
            text = SequenceSettings.getDisplayValue(type),
            textSize = if (Util.isSmallScreen) 10 else 12,
            weight = FontWeight.REGULAR,
            color = Color.black
        ) {
            setWidth(wrapContent)
            // Puts the value to the right of the icon: the icon spans minorSpacing to minorSpacing
            // + smallSpacing, and tileGap adds the space after it.
            setLeftMargin(SettingsDrawerUtil.minorSpacing + SettingsDrawerUtil.smallSpacing + SettingsDrawerUtil.tileGap)
            alignParentBottom(SettingsDrawerUtil.minorSpacing)
        }

        asView().backgroundDrawable = createRoundedDrawable(4 * 2, Color.blackWithAlpha(0.15))
    }

    /**
     * proportion runs from 0.0 (collapsed) to 1.0 (open); each property changes only within its
     * own ratio range and holds its end value outside it.
     */
    override fun updateAnimationStep(proportion: Double) {
        root.layout {
            setHeight(
                interpolate(
                    SettingsDrawerUtil.tileHeight,
                    SettingsDrawerUtil.tileStride(expanded),
                    proportion,
                    SettingsDrawerUtil.quarterRatio,
                    SettingsDrawerUtil.halfRatio
                ).toInt()
            )
            // Two tiles fit per row. For example, with screenWidth 360, tileGap 8 and padding 16,
            // the width is 180 - 4 - 16 = 160, so a left tile spans 16..176 and a right tile spans
            // 184..344.
            setWidth(activity.screenWidth / 2 - SettingsDrawerUtil.tileGap / 2 - padding)
            // A tile with no collapsed place starts in its expanded column, so only its height and
            // alpha change.
            setLeftMargin(
                interpolate(
                    leftMarginFor((position ?: expandedPosition).isLeftColumn),
                    leftMarginFor(expandedPosition.isLeftColumn),
                    proportion,
                    SettingsDrawerUtil.quarterRatio,
                    SettingsDrawerUtil.halfRatio
                ).toInt()
            )

            // Tiles shown while collapsed slide vertically between 0 and quarterRatio; the others
            // sit at their expanded top from the start.
            setTopMargin(
                position?.let {
                    interpolate(
                        it.top,
                        expandedPosition.top,
                        proportion,
                        0.0,
                        SettingsDrawerUtil.quarterRatio
                    )
                } ?: expandedPosition.top
            )
        }

        // Only tiles with no collapsed place fade, from 0 to 1 between halfRatio and
        // threeQuarterRatio; the others stay fully opaque.
        root.alpha = interpolate(
            if (position == null) 0.0 else 1.0,
            1.0,
            proportion,
            SettingsDrawerUtil.halfRatio,
            SettingsDrawerUtil.threeQuarterRatio
        ).toFloat()
        // GONE keeps an invisible tile from taking taps or layout space.
        root.visibility = if (root.alpha > 0) VISIBLE else GONE
    }

    private companion object {
        /**
         * The argument is a column flag: true gives the left column's padding, and false gives the
         * right column's start, (screenWidth + tileGap) / 2, which is 184 in the example above.
         */
        private fun leftMarginFor(expanded: Boolean): Int {
            return if (expanded) {
                padding
            } else {
                (activity.screenWidth + SettingsDrawerUtil.tileGap) / 2
            }
        }
    }
}
