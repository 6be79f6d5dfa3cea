/*
 * A drawer tile that shows a settings section's title as a small grey uppercase label at the
 * bottom of a frame, with the tile's opacity following the drawer's proportion.
 */
package com.evradex.client.widget

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.layout.bottom
import com.evradex.client.layout.createFrameLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.wrapContent

class HeaderTile(private val section: SettingSelectorSection) : DrawerTile {
    val root = createFrameLayout {
        label(section.title.uppercase(), 15, FontWeight.SEMIBOLD, Color.grey).layout {
            size(wrapContent, wrapContent)
            bottom(11)
        }
    }

    override fun setProportion(proportion: Double) {
        // The tile passes proportion to interpolate together with 0.0, 1.0, halfRatio and 1.0, and
        // uses the result as the whole tile's alpha.
        root.alpha = interpolate(0.0, 1.0, proportion, SettingsDrawerUtil.halfRatio, 1.0).toFloat()
    }
}
