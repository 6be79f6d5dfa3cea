/*
 * Builds a modal alert that covers the whole screen with a half-transparent black layer and
 * centres a rounded white box on it. The box stacks an optional title, the message and a row of
 * one or two buttons, each placed relative to the one above it. Text and button choices come from
 * the controller, and each button's click is passed back to the controller's matching handler.
 */
package com.evradex.client.views

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.weight
import com.evradex.client.widget.backgroundColor
import com.evradex.client.widget.roundedRect
import org.jetbrains.anko.backgroundDrawable

/**
 * The view which is displayed when an alert is shown. It fills the screen
 * with a dimmed, clickable background and shows the alert box in its middle.
 */
class AlertView(controller: AlertViewController) : AbstractView() {
    override val root = createRelativeLayout {
        // A clickable full-screen layer consumes taps, so views underneath the dimmed area do not
        // react while the alert is shown.
        view.isClickable = true
        view.backgroundColor = Color.blackWithAlpha(0.5)

        // Alert box
        val alertBox = _RelativeLayout()
        // Each hand-built child here is prepared, then added to its parent, then turned into a
        // layout view, in that order.
        LayoutView.prepare(alertBox)
        view.addView(alertBox)
        alertBox.toLayoutView().apply {
            centerInParent(20)
            marginHorizontal(20)
            view.backgroundDrawable = roundedRect(20, Color.white)

            // Alert title
            val titleLabel = controller.title?.let {
                label(controller.title, 16, FontWeight.SEMIBOLD, Color.alertText, null, true) {
                    alignParentTop(20)
                    marginHorizontal(20)
                }
            }

            // Alert message
            val messageLabel = label(controller.message, 12, FontWeight.REGULAR, Color.alertText, null, true) {
                // With a title, the message sits 10 below it; without one, it takes the title's
                // place 20 from the top of the box.
                if (titleLabel != null) {
                    below(titleLabel, 10)
                } else {
                    alignParentTop(20)
                }
                marginHorizontal(20)
            }

            // Buttons
            horizontalLayout(spacing = 10) {
                // The row hangs 15 below the message, and its 20 bottom margin sets the space left
                // under the buttons.
                below(messageLabel, 15)
                marginHorizontal(20)
                marginBottom(20)

                // The negative button exists only when the controller supplies one, and it is
                // added before the positive button in the row.
                controller.negativeButton?.let { action ->
                    val buttonCell = _RelativeLayout()
                    LayoutView.prepare(buttonCell)
                    view.addView(buttonCell)
                    buttonCell.toLayoutView().apply {
                        // Equal weights split the row evenly between two buttons, and a single
                        // button takes the whole row.
                        weight(1f)
                        // A null action title shows as an empty button label.
                        roundedTextButton(action.title ?: "", Color.negativeButton, controller::onNegativeButtonClicked)
                    }
                }

                // The positive button has no null check here, so every alert shows it.
                controller.positiveButton.let { action ->
                    val buttonCell = _RelativeLayout()
                    LayoutView.prepare(buttonCell)
                    view.addView(buttonCell)
                    buttonCell.toLayoutView().apply {
                        weight(1f)
                        roundedTextButton(action.title ?: "", Color.positiveButton, controller::onPositiveButtonClicked)
                    }
                }
            }
        }
    }
}
