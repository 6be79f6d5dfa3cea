/*
 * Builds a screen that lists the controller's poses under a titled back header and a thin divider.
 * Each pose becomes a table row with a pose image, a name and a Sanskrit name wrapping up to three
 * lines. Image and font sizes shrink when Util.isSmallScreen is true. Rows whose item has a
 * libraryUrlSuffix get a leading icon and open the full library URL through
 * controller.openPoseLibrary; other rows get no click listener, only a narrow right spacer. Back
 * taps go to controller.onBackClicked.
 */
package com.evradex.client.views

import android.view.Gravity
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.layout.toLayoutView
import com.evradex.client.manifest
import com.evradex.client.controllers.PoseListViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignWith
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.labeledLayout
import com.evradex.client.layout.setDefaults
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.verticalLayout
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor

class PoseListView(private val controller: PoseListViewController) : AbstractView() {

    private val layout = createRelativeLayout {
        setDefaults()

        // Unlike a fixed string, the header text comes from controller.title.
        val label = labeledLayout(controller.title, 16) {
            controller.onBackClicked()
        }

        // Divider line
        val separator = _RelativeLayout()
        // The divider is an empty relative layout. Only its padding-minus-5 height and its
        // background color make it visible, and alignWith(label) places it against the header.
        LayoutView.initView(separator)
        view.addView(separator)
        separator.toLayoutView().apply {
            setHeight(padding - 5)
            view.setBackgroundColor(Color.separatorColor(0.4))
            alignWith(label)
        }

        // The table is not kept in a field, so after construction it is reachable only through the
        // layout's children.
        val table = TableView(this@PoseListView::getContents, null)
        LayoutView.initView(table)
        view.addView(table)
        table.toLayoutView().apply {
            alignWith(label)
            setSize()
        }
    }

    override val root get() = layout

    private fun getContents(): TableContents {
        // Each item maps to exactly one row, and every row has a height of 51 + 56 = 107, whatever
        // the screen size.
        val rows = controller.items.map { item ->
            StructuredRow(
                height = 51 + 56,
                hasDisclosureIndicator = true
            ) {
                // The image is 155 by 87, or 132 by 74 on small screens; both keep about the same
                // 1.78 aspect ratio.
                addImageFromPath(
                    manifest.poseImageUrlPrefix + item.imageUrlSuffix,
                    if (Util.isSmallScreen) 132 else 155,
                    if (Util.isSmallScreen) 74 else 87
                )
                addLeftText {
                    setSize()
                    verticalLayout(HorizontalGravity.LEFT) {
                        setSize()
                        setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                        // The name is one semibold line, 16 points, or 14 on small screens.
                        label(
                            item.name,
                            fontSize = if (Util.isSmallScreen) 14 else 16,
                            fontWeight = FontWeight.SEMIBOLD,
                            textColor = Color.primaryTextColor
                        )
                        label(
                            item.sanskritName,
                            fontSize = if (Util.isSmallScreen) 12 else 14,
                            fontWeight = FontWeight.MEDIUM,
                            textColor = Color.fadedTextColor(0.75),
                            multiline = true
                        ) {
                            // maxLines = 3 limits how far a long Sanskrit name can wrap inside the
                            // fixed 107 row height.
                            setPriority(2)
                            viewApply { maxLines = 3 }
                        }
                    }
                }
                // Rows with a library link open it; the others get a spacer on the right
                item.libraryUrlSuffix?.let { url ->
                    addLeadingIcon()
                    // The full URL is built inside the click lambda, so
                    // manifest.poseLibraryUrlPrefix is read at click time and not when the row is
                    // built.
                    setOnClickListener { controller.openPoseLibrary(manifest.poseLibraryUrlPrefix + url) }
                } ?: addRightContainer { setWidth(padding - 5) }
            }
        }
        return TableContents(rows, defaultSeparator())
    }
}
