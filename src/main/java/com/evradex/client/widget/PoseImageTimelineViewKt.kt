package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.LayoutView
import org.jetbrains.anko.matchParent

inline fun <T : ViewGroup> LayoutView<*, out T>.poseImageTimelineView(
    cellData: List<PoseImageCell>,
    noinline onScroll: () -> Unit,
    controller: PlaybackViewController,
    init: LayoutView<out T, PoseImageTimelineView>.() -> Unit = {},
): PoseImageTimelineView {
    val timelineView = PoseImageTimelineView(cellData, onScroll, controller)
    LayoutView.prepareView(timelineView)
    view.addView(timelineView)
    val timelineLayout = LayoutView<T, PoseImageTimelineView>(timelineView)
    // Height matches a populated cell: focused thumbnail height plus the 1-pixel separator.
    timelineLayout.size(matchParent, PoseImageTimelineView.cellWidthSmall + 1)
    // Runs after the default size, so the caller's block can override it.
    timelineLayout.init()
    return timelineView
}
