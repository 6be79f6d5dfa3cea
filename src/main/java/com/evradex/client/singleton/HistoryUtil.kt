/*
 * HistoryUtil keeps the user's history in the top-level history var, which starts empty and is
 * fetched when HistoryUtil is first touched. Lookups filter the items or read per-sequence
 * properties keyed by sequenceId. Edits change the local copy first and then send a request
 * without waiting for it. A completed fetch replaces the whole response and refreshes the history
 * and stats pages. It also handles any practice id saved under Key.LinkedPracticeId, either
 * opening that item or showing an alert, and then removes the key in both cases.
 */
package com.evradex.client.singleton

import com.evradex.client.Strings
import com.evradex.client.api.DeleteHistoryItemRequest
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryRequest
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.RenameHistorySequenceRequest
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.UpdateHistorySequenceFavoritedRequest
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.controllers.start.StatsPage
import com.evradex.seconds

object HistoryUtil {
	init {
		fetchHistory()
	}

	private fun getProperties(item: HistoryItem) = getPropertiesById(item.sequenceId)

	private fun getPropertiesById(id: String): SequenceUserProperties? = history.properties[id]

	fun deleteItem(practiceId: String) {
		Logger.logEventWithProperties("delete_history_item", mapOf("practiceId" to practiceId))
		// The practiceId must be present in the loaded items; otherwise the non-null assertion
		// throws before the delete request is sent.
		history.items.remove(history.items.firstOrNull { it.practiceId == practiceId }!!)
		Network.send(DeleteHistoryItemRequest(practiceId))
	}

	fun fetchHistory() {
		Network.sendWithCallback(HistoryRequest()) { result ->
			if (result != null) {
				history = HistoryResponse.fromJson(result)
				HistoryPage.onPageAppeared()
				StatsPage.onPageAppeared()
				if (UserPrefs.getString(Key.LinkedPracticeId) != null) {
					val item = history.items.firstOrNull {
						it.practiceId == UserPrefs.getString(Key.LinkedPracticeId)!!
					}
					if (item != null) {
						App.showViewControllerOfClass(StartViewController::class)
						StartViewController.goToPage(HistoryPage)

						// The detail screen is pushed half a second after switching to the history
						// page, so it lands on top of that page.
						App.runAfter(0.5.seconds) {
							App.pushViewController(
								HistoryItemViewController(item = item),
							)
						}
					} else {
						App.alert(message = Strings.linkedPracticeNotFound)
					}
					// The key is cleared whether or not the item was found, so the link is acted
					// on only once.
					UserPrefs.remove(Key.LinkedPracticeId)
				}
			}
		}
	}

	fun isFavorite(item: HistoryItem): Boolean = getProperties(item)?.favorite ?: false

	fun getFavoriteHistoryItems(): List<HistoryItem> {
		// Only the first favorite item of each sequence is kept; for example, items A1, B1 and A2
		// with A favorited give just A1.
		return getHistoryItems().filter { isFavorite(it) }.distinctBy { it.sequenceId }
	}

	fun getHistoryItems(): List<HistoryItem> {
		return history.items
	}

	/**
	 * An empty stored name is treated as no name.
	 */
	fun getSequenceName(item: HistoryItem): String? = getProperties(item)?.name?.ifEmpty { null }

	fun isSequenceFavorite(sequenceId: String): Boolean {
		return getPropertiesById(sequenceId)?.favorite ?: false
	}

	fun renameSequence(sequenceId: String, name: String) {
		// Without stored properties for the id, nothing changes locally, but the rename request is
		// still sent.
		getPropertiesById(sequenceId)?.name = name
		Network.send(RenameHistorySequenceRequest(sequenceId, name))
	}

	fun setSequenceFavorite(sequenceId: String, favorite: Boolean, callback: (Boolean) -> (Unit) = {}) {
		getPropertiesById(sequenceId)?.favorite = favorite
		Network.sendWithCallback(UpdateHistorySequenceFavoritedRequest(sequenceId, favorite)) {
			// The callback receives true when the request returned a non-null response; the local
			// flag is not rolled back on false.
			callback(it != null)
		}
	}
}

var history: HistoryResponse = HistoryResponse(ArrayList())
