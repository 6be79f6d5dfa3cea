package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.image
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.manifest
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.widget.Label
import com.evradex.client.widget.StructuredRow
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.defaultSeparator
import com.evradex.client.widget.hide
import com.evradex.client.widget.padding
import com.evradex.client.widget.show

/**
 * History page: the practices of HistoryPage.historyItems, newest first, with a pill that shows
 * only favourites where the manifest offers them, and HistoryPage.emptyMessage when none are left.
 */
class HistoryPageView : AbstractView() {
    private lateinit var titleLabel: Label
    private lateinit var emptyLabel: Label
    private lateinit var table: TableView
    private lateinit var togglePill: TogglePill

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()
        relativeLayout {
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(padding)
            togglePill = add(
                TogglePill(
                    { manifest.historyPageTitle },
                    { manifest.favoritesPageTitle },
                    { HistoryPage.favoritesOnly },
                    { HistoryPage.favoritesOnly = it },
                )
            ) {
                centerInParent()
            }
        }
        startPageContent(true) {
            table = add(TableView(::getContents, null)) {
                fillParent()
            }
            emptyLabel = label(
                fontSize = 14,
                fontWeight = FontWeight.REGULAR,
                color = Color.textColor,
            ) {
                centerInParent()
            }
        }
    }

    private fun getContents() = TableContents(
        rows = HistoryPage.historyItems.map { item ->
            StructuredRow.leftIconRow(item.appType.image, HistoryUtil.getSequenceName(item), item.date) {
                HistoryPage.openHistoryItem(item)
            }
        },
        separator = defaultSeparator(),
    )

    fun refresh() {
        titleLabel.text = HistoryPage.title
        if (manifest.displayFavoritesPage) togglePill.show() else togglePill.hide()
        togglePill.updateState()
        table.refresh()
        val emptyMessage = HistoryPage.emptyMessage
        emptyLabel.text = emptyMessage ?: ""
        if (emptyMessage != null) emptyLabel.show() else emptyLabel.hide()
    }

    fun reloadHistory() = refresh()
}
