/*
 * Lists pose items under a given title and opens a pose library URL through the app.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.PoseListItem
import com.evradex.client.singleton.App
import com.evradex.client.views.PoseListView

class PoseListViewController(
    val title: String,
    unfilteredItems: List<PoseListItem>,
) : ViewController() {
    /**
     * Items without a name are dropped, and for repeated names only the first item is kept.
     */
    val items = unfilteredItems.filter { it.name != null }.distinctBy { it.name }

    override val view = PoseListView(this)
    fun openPoseLibrary(poseLibraryUrl: String) {
        App.openUrl(poseLibraryUrl)
    }
}
