package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import com.evradex.client.layout.LayoutView

fun <T: ViewGroup> LayoutView<*, out T>.addHorizontalFlowView(
        contentFn: () -> List<View>,
        init: LayoutView<out T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView {
    val flowView = HorizontalFlowView(contentFn)
    LayoutView.prepareView(flowView)
    view.addView(flowView)
    // init runs after the view is in its parent, so its layout settings apply within T.
    LayoutView<T, HorizontalFlowView>(flowView).init()
    return flowView
}
