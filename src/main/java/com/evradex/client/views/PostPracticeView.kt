/*
 * Builds the screen shown after a practice session. At the top is a right-aligned message label,
 * and below it is a column holding an attribution line, a divider, a table of optional action rows
 * and a back button. A spinner overlays the whole screen. Taps on the rows and the button are
 * passed to the controller. The table gets its rows from a lambda that calls getContents, and the
 * controller drives the screen afterwards through the spinner, message and refresh methods.
 */
package com.evradex.client.views

import android.view.View
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.PostPracticeViewController
import com.evradex.client.manifest
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.height
import com.evradex.client.layout.label
import com.evradex.client.layout.line
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.tableView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.width
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Network
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.getHeaderHeight
import com.evradex.client.widget.getPadding
import com.evradex.client.widget.hide
import com.evradex.client.widget.setBackgroundColor
import com.evradex.client.widget.show

class PostPracticeView(private val controller: PostPracticeViewController) : AbstractView() {
    /**
     * These lateinit fields are assigned while root is being built, so the public methods below
     * work only once root has been initialised.
     */
    private lateinit var messageLabel: Label
    private lateinit var loadingSpinner: View
    private lateinit var tableView: TableView

    override val root: _RelativeLayout = createRelativeLayout {
        view.setBackgroundColor(Color.background)

        // Font size is 13 on small screens and 15 otherwise. The height is fixed at 50 whatever
        // the text length.
        messageLabel = label(
            fontSize = if (Util.isSmallScreen) 13 else 15,
            fontWeight = FontWeight.MEDIUM,
            textAlign = TextAlign.RIGHT
        ) {
            height(50)
            horizontalMargin(16)
        }

        verticalLayout {
            width()
            // Anchors the whole column under the message label, so the label's space sits above
            // everything else.
            below(messageLabel)
            label(
                text = controller.attribution,
                fontSize = 16,
                fontWeight = FontWeight.REGULAR,
                textAlign = TextAlign.CENTER
            ) {
                horizontalPadding(48)
            }

            line(color = Color.foregroundWithAlpha(0.4)) {
                marginBottom(20)
            }

            // The table receives a lambda that calls getContents, not a fixed list, so the row
            // choice is made inside getContents.
            tableView = tableView(
                contents = { getContents() }
            ) {
                fillWidth()
                // Weight 1 lets the table take the vertical space left between the divider and the
                // button row, which keeps the back button at the bottom.
                setWeight(1f)
            }

            relativeLayout {
                marginBottom(6)
                marginTop(16)

                roundedTextButton(
                    text = Strings.back,
                    horizontalMargin = getPadding(),
                    clickHandler = { controller.onBackClicked() },
                    textColor = Color.foreground,
                    backgroundColor = Color.accent,
                    height = getHeaderHeight()
                )
            }
        }
        // Added last so the full-screen spinner is drawn above every other child of the root
        // layout; hideSpinner and showSpinner toggle this spinner.
        loadingSpinner = fullScreenSpinner()
    }

    /**
     * listOfNotNull drops every null entry, so a row appears only when its condition holds, and
     * rows keep this order: membership, feedback, playlist, pose list, share, save. For example,
     * with songs present and shareUrl set but nothing else, the table shows two rows: playlist,
     * then share.
     */
    private fun getContents(): TableContents {
        return TableContents(
            rows = listOfNotNull(
                // Membership row only when the manifest provides its text and the network check is false
                manifest.membershipButtonText?.let {
                    if (Network.isOffline()) null
                    else StructuredRow.makeRow(Images.membership, it) { controller.membershipClicked() }
                },

                if (manifest.practiceFeedbackMessage != null) {
                    // practiceFeedbackMessage is checked only for null; its text is not shown in
                    // the row.
                    StructuredRow.makeRow(Images.feedback, Strings.feedback) { controller.openFeedback() }
                } else null,

                if (controller.hasSongs()) {
                    StructuredRow.makeRow(Images.playlist, Strings.playlist) { controller.openPlaylist() }
                } else null,

                if (controller.hasPoseList()) {
                    // This row's label is the controller's title, not a fixed string.
                    StructuredRow.makeRow(Images.poseList, controller.getTitle()) { controller.openPoseList() }
                } else null,

                manifest.shareUrl?.let {
                    // Only the presence of shareUrl matters here; its value is not used by the
                    // row.
                    StructuredRow.makeRow(Images.share, Strings.share) { controller.shareClicked() }
                },

                if (controller.shouldSaveSequence()) {
                    StructuredRow.makeRow(Images.save, Strings.save) { controller.saveSequence() }
                } else null
            ),
            separator = defaultSeparator()
        )
    }

    fun hideSpinner() = loadingSpinner.hide()

    /**
     * Asks the table view to refresh; it holds the lambda that calls getContents.
     */
    fun refreshTable() = tableView.refresh()

    fun showSpinner() = loadingSpinner.show()

    /**
     * A null message hides the label and any other value shows it, including an empty string. The
     * text is assigned first in both cases.
     */
    fun setMessage(message: String?) {
        messageLabel.text = message
        if (message == null) {
            messageLabel.hide()
        } else {
            messageLabel.show()
        }
    }
}
