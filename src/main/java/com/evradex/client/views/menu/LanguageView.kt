/*
 * Shows the language options as a table between a header and a submit button, with a spinner over
 * the whole page. Each time the table loads it builds its rows from the controller's
 * languageOptions and selectedIndex, so the controller holds the state and this view only draws
 * it. Tapping a row writes to selectedIndex. Changes show only after reloadTable. The controller
 * drives the spinner through showSpinner and hideSpinner.
 */
package com.evradex.client.views.menu

import android.view.View
import com.evradex.Color
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.menu.LanguageViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fillBelow
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.headerLayout
import com.evradex.client.layout.pageBackground
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.tableView
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.hide
import com.evradex.client.widget.padding
import com.evradex.client.widget.show
import com.evradex.client.widget.tableRow
import com.evradex.client.widget.tableSeparator

class LanguageView(private val controller: LanguageViewController) : AbstractView() {
    override val root: _RelativeLayout = createRelativeLayout {
        pageBackground()
        val header = headerLayout(Strings.languageTitle()) { controller.onBackClicked() }

        // Built before the table so the table can be placed above it.
        val button = roundedTextButton(
            text = Strings.submit,
            horizontalMargin = padding - 5,
            onClick = controller::submitLanguage,
            textSize = 16,
            height = headerHeight,
            textColor = Color.white,
            backgroundColor = Color.accent,
        ) {
            alignParentBottom(distanceFromBottom = 20)
        }

        // Gets a reference to getContents, so every refresh rebuilds the rows from the
        // controller's current state.
        table = tableView(::getContents) {
            fillBelow(header)
            above(button, 6)
        }

        spinner = fullScreenSpinner()
    }

    /**
     * Lateinit has no initializer, so the value set in the root builder stays even though this is
     * declared after root.
     */
    private lateinit var table: TableView

    private lateinit var spinner: View

    fun hideSpinner() = spinner.hide()

    /**
     * Re-runs getContents, which moves the highlight after a tap.
     */
    fun reloadTable() = table.refresh()

    fun showSpinner() = spinner.show()

    private fun getContents(): TableContents {
        // For example, with three options and selectedIndex 1, rows 0 and 2 can be picked, and row
        // 1 is highlighted, marked with an icon and disabled.
        val rows = controller.languageOptions.mapIndexed { index, languageOption ->
            // The currently selected language is shown highlighted and cannot be picked again
            val isEnabled = index != controller.selectedIndex
            StructuredRow.structuredRow(tableRow(), isEnabled) {
                addLabelsWithDefaults(languageOption.label)
                if (!isEnabled) {
                    applyHighlight()
                    addTrailingIcon()
                }
                setOnClickListener {
                    // Only updates the controller; the highlight moves once reloadTable is called.
                    controller.selectedIndex = index
                }
            }
        }
        return TableContents(rows, tableSeparator())
    }
}
