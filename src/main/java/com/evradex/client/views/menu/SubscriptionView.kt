package com.evradex.client.views.menu

import android.view.View
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.menu.SubscriptionViewController
import com.evradex.client.layout.*
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.*

class SubscriptionView(private val controller: SubscriptionViewController) : AbstractView() {
    override val root = createRelativeLayout {
        applyDefaults()

        val header = labeledLayout(Strings.subscriptionTitle, onBackClicked = controller::onBackClicked)

        verticalLayout {
            below(header)

            label(controller.subscription.statusText, size = 14, multiline = true) {
                horizontalMargin(padding)
            }

            // Passed as a function reference, so the rows are rebuilt from the controller's
            // current state each time the table asks for them, not fixed when the view is created.
            tableView(::getContents) {
                topPadding(45)
            }
        }

        // Created last so it sits above the earlier children; show() and hide() need this
        // assignment to have run.
        spinner = fullScreenSpinner()
    }

    private fun getContents(): TableContents =
        TableContents(
            rows = listOf(
                if (controller.subscription.paymentTitle == null) {
                    // A null entry leaves out the payment row when the manifest has no payment
                    // info.
                    null
                } else {
                    StructuredRow.imageRow(
                        Images.paymentIcon,
                        title = controller.subscription.paymentTitle,
                        subtitle = controller.subscription.paymentSubtitle,
                        // The row is only clickable when a payment method is available
                        onClick = if (controller.subscription.paymentMethod != null) controller::openSubscriptionUrl else null
                    )
                },
                if (controller.subscription.canChangeAutoRenew) {
                    StructuredRow.structuredRow(defaultRowHeight, fillWidth = true) {
                        addIcon(Images.autoRenewIcon)
                        addLabelsWithDefaults(controller.actionText, controller.renewalText)
                        // The toggle reads its state through a lambda, so it shows the latest
                        // autoRenew value.
                        addToggle({ controller.subscription.autoRenew }) { controller.onAutoRenewClicked(it) }
                    }
                } else null
            ),
            separator = defaultSeparator()
        )

    fun show() = spinner.show()
    fun hide() = spinner.hide()

    private lateinit var spinner: View
}
