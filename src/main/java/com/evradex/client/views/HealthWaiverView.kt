/*
 * Shows the health waiver on a full-screen layout: a centred title at the top, the waiver text in
 * a scrollable area, and two text buttons in the bottom corners. The Back button calls the
 * controller's back handler, and the Agree button calls its waiver-accepting method directly.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._ScrollView
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.defaultRoot
import com.evradex.client.layout.label
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView

/**
 * The health waiver view.
 */
class HealthWaiverView(private val controller: HealthWaiverViewController) :
    AbstractView() {
    override val root = createRelativeLayout {
        defaultRoot()

        label(Strings.healthWaiverTitle(), 18, FontWeight.REGULAR, Color.white, TextAlign.CENTER, false) {
            centerHorizontal()
            padding(36)
        }

        // The scroll view holds the waiver text so long text can scroll between the title and the
        // buttons.
        val scrollView = _ScrollView()
        LayoutView.prepare(scrollView)
        view.addView(scrollView)
        scrollView.toLayoutView().apply {
            // Both scroll bars are hidden, so the text scrolls with no visible indicator.
            view.isVerticalScrollBarEnabled = false
            view.isHorizontalScrollBarEnabled = false
            fillScreen()
            padding(72)
            // The 58 bottom margin keeps the scroll area clear of the bottom strip, where the two
            // buttons sit 18 from the edge.
            marginBottom(58)
            paddingHorizontal(16)

            // The text label wraps to several lines, so its height grows with the waiver text and
            // makes scrolling needed.
            label(Strings.healthWaiverText(), 16, FontWeight.REGULAR, Color.white, null, true) {
                startAxis()
            }
        }

        textButton(Strings.back, 18, FontWeight.MEDIUM, Color.white, false, controller::onBackClicked) {
            alignParentLeft()
            alignParentBottom()
            margin(18)
        }

        // Pressing Agree calls acceptWaiver directly, with no confirmation step in this view.
        textButton(Strings.agree(), 18, FontWeight.MEDIUM, Color.white, false, controller::acceptWaiver) {
            alignParentRight()
            alignParentBottom()
            margin(18)
        }
    }
}
