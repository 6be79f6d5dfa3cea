@file:JvmName("MixViewRowKt")

package com.evradex.client.widget

import android.view.ViewGroup
import com.evradex.client.api.MixGroup
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout

/**
 * Builds a MixViewRow, attaches its root to this layout, then runs init on it. The row is returned
 * so the caller can call refresh().
 */
fun <T : ViewGroup> LayoutView<*, T>.mixViewRow(
    group: MixGroup,
    controller: MixViewController,
    init: LayoutView<T, _RelativeLayout>.() -> Unit = {}
): MixViewRow {
    return MixViewRow(group, controller).also { mixViewRow ->
        mixViewRow.root.also {
            // The view is prepared before it is added to the parent, and init runs only once it is
            // attached.
            LayoutView.initView(it)
            androidView.addView(it)
            LayoutView<T, _RelativeLayout>(it).init()
        }
    }
}
