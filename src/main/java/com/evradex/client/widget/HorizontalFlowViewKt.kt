package com.evradex.client.widget

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.add
import com.evradex.client.singleton.activity

fun <T: ViewGroup> LayoutView<*, out T>.addHorizontalFlowView(
        contentFn: () -> List<View>,
        init: LayoutView<out T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView {
    val flowView = HorizontalFlowView(contentFn)
    LayoutView.initView(flowView)
    view.addView(flowView)
    // init runs after the view is in its parent, so its layout settings apply within T.
    LayoutView<T, HorizontalFlowView>(flowView).init()
    return flowView
}

fun <T: ViewGroup> LayoutView<*, out T>.horizontalFlowView(
        contentFn: () -> List<View>,
        init: LayoutView<out T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView = addHorizontalFlowView(contentFn, init)

fun <T: ViewGroup> LayoutView<*, out T>.editText(init: LayoutView<T, EditText>.() -> Unit = {}): EditText =
        add(EditText(activity), init)
