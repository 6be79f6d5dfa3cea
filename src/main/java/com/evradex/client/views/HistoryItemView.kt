/*
 * Builds the detail screen for one history item. It shows a back button, a title and subtitle from
 * the controller, a grid of the item's settings and completion, a table of actions, and at most
 * one action button, with a full-screen spinner on top. Every tap goes to a controller method, and
 * the layout reads controller.item while it is built. The table gets its rows from getContents, so
 * refresh re-evaluates favorite state and the optional rows and rereads the title and subtitle.
 * The companion object holds the shared margins and the two-per-row settings grid builder.
 */
package com.evradex.client.views

import android.view.View
import android.widget.LinearLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.displayName
import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorValue
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.background
import com.evradex.client.layout.below
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.padding
import kotlin.math.roundToInt

class HistoryItemView(
    private val controller: HistoryItemViewController
) : AbstractView() {
    private lateinit var loadingSpinner: View
    /**
     * These are assigned inside root's builder, which runs during construction, so they are set
     * before refresh can be called on the view.
     */
    private lateinit var tableView: TableView
    private lateinit var titleLabel: Label
    private lateinit var subtitleLabel: Label

    override val root: _RelativeLayout = createRelativeLayout {
        background()

        val back = imageButton(listener = controller::onBackClicked)

        verticalLayout {
            // The column stretches from just under the back button down to the bottom edge, inset
            // by rowSpacing.
            alignParentBottom(rowSpacing)
            below(back)

            titleLabel = label(
                text = controller.getDisplayName(),
                fontSize = if (Util.isSmallScreen) 18 else 20,
                fontWeight = FontWeight.REGULAR,
                color = Color.primaryText,
                align = TextAlign.CENTER
            ) {
                horizontalMargin(padding)
                bottomMargin(sideMargin)
            }

            subtitleLabel = label(
                text = controller.getName(),
                fontSize = if (Util.isSmallScreen) 10 else 12,
                fontWeight = FontWeight.REGULAR,
                color = Color.primaryText,
                align = TextAlign.CENTER
            ) {
                horizontalMargin(padding)
                bottomMargin(8)
            }

            // proportionCompleted becomes the intensity cell; when it is null the grid shows only
            // the selector settings.
            detailSettingsView(
                controller.item.appType,
                controller.item.selectors,
                controller.item.proportionCompleted
            ) {
                fillWidth()
                bottomMargin(buttonHeight)
                horizontalInset(padding * 2)
            }

            // A function reference is passed instead of a fixed list, so each table refresh
            // rebuilds the rows from current state. Weight 1 lets the table take whatever height
            // the labels, grid and button leave.
            tableView = add(TableView(this@HistoryItemView::getContents, null)) {
                setWeight(1f)
                fillWidth()

                viewApply {
                    setStackFromBottom(true)
                }
            }

            // At most one button is added: displayStart wins over an app link, and with neither
            // the column ends at the table.
            if (controller.item.displayStart) {
                roundedTextButton(
                    text = Strings.startPractice,
                    onClick = controller::startNewPractice,
                    color = Color.primaryText,
                    fontWeight = FontWeight.BOLD,
                    fontSize = 16,
                    background = Color.buttonBackground
                ) {
                    bottomMargin(8)
                }
            } else if (controller.hasAppLink()) {
                roundedTextButton(
                    text = Strings.openInApp(controller.item.appType.displayName),
                    onClick = controller::openAppLink,
                    color = Color.primaryText,
                    fontWeight = FontWeight.BOLD,
                    fontSize = 16,
                    background = Color.buttonBackground
                ) {
                    bottomMargin(8)
                }
            }
        }

        // Added last to the relative layout, so it is drawn above all earlier children.
        loadingSpinner = fullScreenSpinner()
    }

    /**
     * listOfNotNull drops the optional rows that do not apply. For example, an item with no songs
     * and no linked poses, with a null shareUrl, yields three rows: favorite, edit name and remove
     * from history. The favorite row's label and handler flip with the current favorite state.
     */
    private fun getContents(): TableContents = TableContents(
        rows = listOfNotNull(
            if (HistoryUtil.isSequenceFavorite(controller.item.sequenceId)) StructuredRow.create(
                Images.favorite,
                Strings.removeFromFavorites,
                padding = 14, onSelect = controller::removeFromFavorites
            ) else StructuredRow.create(
                Images.favorite,
                Strings.addToFavorites,
                padding = 14, onSelect = controller::addToFavorites
            ),
            StructuredRow.create(
                Images.edit,
                Strings.editName,
                padding = 14, onSelect = controller::editNameClicked
            ),
            if (controller.item.songs.isNotEmpty()) StructuredRow.create(
                Images.playlist,
                Strings.playlist,
                padding = 14, onSelect = controller::openPlaylist
            ) else null,
            if (controller.hasLinkedPoses()) StructuredRow.create(
                Images.poseList,
                controller.getTypeLabel(),
                padding = 14, onSelect = controller::openPoseList
            ) else null,
            if (manifest.shareUrl != null) StructuredRow.create(
                Images.share,
                Strings.share,
                padding = 14, onSelect = controller::shareClicked
            ) else null,
            StructuredRow.create(
                Images.trash,
                Strings.removeFromHistory,
                padding = 14, onSelect = controller::removeFromHistoryClicked
            )
        ),
        separator = defaultSeparator()
    )

    /**
     * Re-running the table refresh calls getContents again, so after add or remove from favorites
     * the row shows the opposite action.
     */
    fun refresh() {
        tableView.refresh()
        titleLabel.setText(controller.getDisplayName())
        subtitleLabel.setText(controller.getName())
    }

    companion object {
        val sideMargin = 20

        val buttonHeight = 32

        val rowSpacing = 22

        /**
         * Width 0 with weight 1 makes the two cells of a row split its width evenly. The left cell
         * gets a 16 right margin as the gap, and a cell that sits alone still takes only half the
         * row.
         */
        private fun _LinearLayout.addSettingCell(
            image: Image,
            text: String,
            addPadding: Boolean
        ): _LinearLayout = toLayoutView().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            setWeight(1f)
            width(0)
            if (addPadding) rightMargin(16)
            imageView(image) {
                size(image.width, image.height)
            }
            label(
                text = text,
                fontSize = 14,
                fontWeight = FontWeight.REGULAR,
                color = Color.primaryText
            ) {
                leftMargin(10)
                topMargin(5)
            }
        }

        /**
         * Cells fill rows left to right, and a new row starts at each even index. With three
         * settings, indices 0 and 1 share the first row, and index 2 opens the second row as its
         * left cell. The intensity then goes into that row's free right slot, since size 3 is odd.
         * An intensity of 0.456 displays as 46 after multiplying by 100 and rounding.
         */
        fun LayoutView<*, out LinearLayout>.detailSettingsView(
            type: AppType?,
            settings: List<SettingSelectorValue>,
            intensity: Double? = null,
            init: LayoutView<out LinearLayout, out LinearLayout>.() -> Unit = {}
        ): _LinearLayout = verticalLayout {
            // Settings are laid out two per row; the intensity cell fills the next free slot
            lateinit var currentRow: _LinearLayout
            settings.forEachIndexed { index, value ->
                if (index % 2 == 0) {
                    currentRow = horizontalLayout {
                        fillWidth()
                    }
                }
                currentRow.addSettingCell(
                    HistoryItemViewController.getSelectorImage(type, value.type),
                    value.label,
                    index % 2 == 0
                )
            }
            if (intensity != null) {
                // An even count, including zero, means the last row is full or absent, so a new
                // row is created first. This also keeps currentRow from being read before it is
                // assigned when settings is empty.
                if (settings.size % 2 == 0) {
                    currentRow = horizontalLayout {
                        fillWidth()
                    }
                }
                currentRow.addSettingCell(
                    Images.intensity,
                    Strings.intensityPercent((intensity * 100.0).roundToInt()),
                    settings.size % 2 == 0
                )
            }
            // The caller's init runs after the cells are added and applies to the outer vertical
            // layout, for width and margins.
            init()
        }
    }
}
