/*
 * Drives the detail screen for one past practice by reading names, labels and links from the
 * HistoryItem and the manifest. User actions become HistoryUtil updates, logged events, or pushed
 * and popped controllers. After a favorite change, rename or delete, HistoryPage.onPageAppeared is
 * called so the history page reflects it. A rename goes through a TextInputViewController whose
 * submit callback returns to finishedEditingName.
 */
package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.image
import com.evradex.client.controllers.start.HistoryPage
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.HistoryUtil
import com.evradex.client.singleton.Logger
import com.evradex.client.views.HistoryItemView

class HistoryItemViewController(val item: HistoryItem) : ViewController() {
    companion object {
        fun getSelectorImage(type: AppType?, selectorType: SettingSelectorType): Image {
            // Only category selectors can show the item's app icon, and only when that app differs
            // from the running one. A null type or the same app falls back to the selector's own
            // icon.
            return if (selectorType == SettingSelectorType.CATEGORY && type != null && type != App.appType) {
                type.image
            } else {
                selectorType.image
            }
        }
    }

    override val view = HistoryItemView(this)

    private fun setFavorite(favorite: Boolean) {
        // The event is logged before the flag is written, and then both the history page and this
        // view are updated.
        Logger.logEventWithProperties("update_sequence_favorite", mapOf("sequenceId" to item.sequenceId, "favorite" to favorite))
        HistoryUtil.setSequenceFavorite(item.sequenceId, favorite)
        HistoryPage.onPageAppeared()
        view.refresh()
    }

    private fun finishedEditingName(name: String) {
        // Blank or whitespace-only input is ignored, so the previous name stays.
        if (name.isBlank()) return
        HistoryUtil.renameSequence(item.sequenceId, name)
        HistoryPage.onPageAppeared()
        view.refresh()
    }

    // Link to this practice in the app it was made with, if that is another app
    private fun buildAppUrl(): String? {
        return if (App.appType != item.appType) {
            // Uses the first URL of the first manifest link for the item's app type and appends
            // the practice id, so U becomes U?practiceId=42. The result is null when no entry or
            // URL exists.
            manifest.appLinks.firstOrNull { it.appType == item.appType }?.link?.urls?.firstOrNull()?.let { "$it?practiceId=${item.practiceId}" }
        } else {
            null
        }
    }

    fun getDisplayName(): String {
        // A name set by the user wins, otherwise primaryText is used, which is also what getName
        // returns.
        return HistoryUtil.getSequenceName(item) ?: item.primaryText
    }

    fun getName(): String {
        return item.primaryText
    }

    fun getTypeLabel(): String {
        // As a when expression over AppType it must cover every value. Meditation and running get
        // an empty label.
        return when (item.appType) {
            AppType.ORIGINAL, AppType.INTRO, AppType.PRENATAL -> Strings.yogaPoseListTitle()
            AppType.BARRE, AppType.HIIT, AppType.SEVEN -> Strings.workoutPoseListTitle()
            AppType.MEDITATION, AppType.RUNNING -> ""
        }
    }

    fun hasLinkedPoses(): Boolean {
        // True only when the manifest allows poses on the timeline and at least one pose item has
        // a name.
        return manifest.showPosesOnTimeline && item.poseListItems.any { it.name != null }
    }

    fun hasAppLink(): Boolean {
        return buildAppUrl() != null
    }

    fun removeFromFavorites() {
        setFavorite(false)
    }

    fun addToFavorites() {
        setFavorite(true)
    }

    fun editNameClicked() {
        Logger.logEventWithProperties("edit_sequence_name", mapOf("sequenceId" to item.sequenceId))

        App.pushViewController(TextInputViewController(
            title = Strings.editNameTitle(),
            inputLabel = Strings.editNameButtonLabel(),
            initialValue = HistoryUtil.getSequenceName(item),
            submitCallback = this::finishedEditingName
        ))
    }

    fun openPoseList() {
        App.pushViewController(PoseListViewController(getTypeLabel(), item.poseListItems))
    }

    fun openPlaylist() {
        App.pushViewController(PlaylistViewController(item.songs))
    }

    fun openAppLink() {
        // Only valid when hasAppLink is true, because a null URL makes !! throw.
        App.openUrl(buildAppUrl()!!)
    }

    fun removeFromHistoryClicked() {
        App.showAlert(
                title = Strings.removeFromHistoryTitle(),
                message = Strings.removeFromHistoryMessage(),
                negativeButton = AlertAction(Strings.cancelLabel()),
                positiveButton = AlertAction(Strings.removeLabel()) {
                    // Runs only when Remove is chosen. It deletes by practiceId, updates the
                    // history page and then pops this detail controller.
                    Logger.logEventWithProperties("history_item_deleted", mapOf("practiceId" to item.practiceId))
                    HistoryUtil.deleteItem(item.practiceId)
                    HistoryPage.onPageAppeared()
                    App.popViewController()
                })
    }

    fun startNewPractice() {
        // Reuses the item's sequence with the playlist type that SequenceSettings currently
        // resolves.
        NewPracticePage.startPractice(item.sequenceId, SequenceSettings.getResolvedOptionId(SettingSelectorType.PLAYLIST_TYPE))
    }

    fun shareClicked() {
        App.shareSequence(item.sequenceId)
    }
}
