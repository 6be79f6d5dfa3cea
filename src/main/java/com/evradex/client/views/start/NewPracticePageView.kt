/*
 * Builds the new practice start page: a title column pinned to the top, a caption column below it,
 * a centered length selector in the space between the caption and the bottom reserve, and a
 * settings drawer filling the whole page. The layout fields are assigned while root is built, so
 * the other methods rely on root having been constructed first. refreshView rebuilds the title and
 * caption text from the manifest and relabels the selector and drawer. The drawer methods pass
 * straight through to the settings drawer.
 */
package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.Util
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.clearChildren
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.widget.CircularLengthSelectorView
import com.evradex.client.widget.SettingsDrawer
import com.evradex.client.widget.padding
import com.evradex.client.widget.settingsDrawerContainer

class NewPracticePageView : AbstractView() {
    override val root = createRelativeLayout {
        titleLayout = verticalLayout {
            alignParentTop(if (Util.isIPhoneX) 20 else 30, true)
            horizontalPadding(padding)
        }

        captionLayout = verticalLayout(spacing = 4) {
            below(titleLayout)
            horizontalPadding(padding)
        }

        relativeLayout {
            fillWidth()
            below(captionLayout)
            // The selector area stops SettingsDrawerUtil.expandedDrawerHeight above the bottom, so
            // the centered selector sits above the height reserved for the expanded drawer.
            alignParentBottom(SettingsDrawerUtil.expandedDrawerHeight)

            lengthSelector = add(CircularLengthSelectorView()) {
                centerInParent()
            }
        }

        // Added as the last child, so the drawer fills the parent on top of the title, caption and
        // selector.
        settingsDrawer = settingsDrawerContainer {
            fillParent()
        }
    }

    fun isDrawerOpen() = settingsDrawer.isDrawerOpen()

    /**
     * onCollapsedDrawer is handed to the drawer unchanged; when it runs is up to SettingsDrawer.
     */
    fun closeDrawer(animated: Boolean, onCollapsedDrawer: () -> Unit) {
        settingsDrawer.closeDrawer(animated, onCollapsedDrawer)
    }

    fun openDrawer() = settingsDrawer.openDrawer()

    /**
     * All four fields are set inside the root builder; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lengthSelector: CircularLengthSelectorView
    private lateinit var titleLayout: _LinearLayout
    private lateinit var captionLayout: _LinearLayout
    private lateinit var settingsDrawer: SettingsDrawer

    fun refreshView() {
        lengthSelector.updateLabels()
        settingsDrawer.updateLabels()

        captionLayout.layout {
            // Clearing first keeps repeated refreshes from stacking duplicate labels; an empty
            // message list leaves the column empty.
            clearChildren()
            for (text in manifest.startScreenSecondaryMessages) {
                label(
                    text = text,
                    fontSize = 12,
                    fontWeight = FontWeight.MEDIUM,
                    textColor = Color.whiteWithAlpha(0.8),
                    textAlign = TextAlign.CENTER,
                    numberOfLines = true
                )
            }
        }

        titleLayout.layout {
            clearChildren()
            for (title in manifest.startScreenPrimaryMessages) {
                label(
                    text = title,
                    fontSize = 19,
                    fontWeight = FontWeight.MEDIUM,
                    textColor = Color.primaryText,
                    textAlign = TextAlign.CENTER,
                    numberOfLines = true
                )
            }
        }
    }

    fun redrawLengthSelector() = lengthSelector.updateSlider()

    fun setLengthSelectorEnabled(enabled: Boolean) {
        lengthSelector.onLengthChanged(enabled)
    }
}
