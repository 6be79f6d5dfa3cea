/*
 * Backs the history page of the start carousel with a single object whose view and favorites flag
 * live in file-level state. The item list switches between all history and favorite entries
 * depending on that flag. Changing the flag logs an event and refreshes the view, and opening an
 * item pushes a detail controller.
 */
package com.evradex.client.controllers.start

import com.evradex.client.Strings
import com.evradex.client.api.HistoryItem
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.start.HistoryPageView

private lateinit var historyPageView: HistoryPageView

private var favoritesSelected: Boolean = false

object HistoryPage : Page {
    init {
        historyPageView = HistoryPageView()
    }

    override val title: String
        get() = manifest.historyPageTitle

    override fun isEnabled(): Boolean = manifest.displayHistoryPage

    override val view: HistoryPageView
        get() = historyPageView

    override fun onPageAppeared() = view.refresh()

    var favoritesOnly: Boolean
        get() = favoritesSelected
        set(value) {
            // Setting the current value again does nothing, so no duplicate event is logged and
            // the view is not refreshed.
            if (favoritesOnly != value) {
                Logger.logEventWithProperties("history_update_display_favorites", mapOf("favorites" to value))
                favoritesSelected = value
                view.refresh()
            }
        }

    val historyItems: List<HistoryItem>
        get() = if (favoritesOnly) HistoryUtil.getFavoriteHistoryItems() else HistoryUtil.getHistoryItems()

    /**
     * Null means there are items to show. When the list is empty, the full history is checked even
     * in favorites mode, so that an empty history reads as having no history rather than no
     * favorites.
     */
    val emptyMessage: String?
        get() = if (historyItems.isNotEmpty()) {
            null
        } else {
            if (HistoryUtil.getHistoryItems().isEmpty()) {
                Strings.noHistoryMessage
            } else {
                Strings.noFavoritesMessage
            }
        }

    fun openHistoryItem(item: HistoryItem) {
        App.pushViewController(HistoryItemViewController(item))
    }
}
