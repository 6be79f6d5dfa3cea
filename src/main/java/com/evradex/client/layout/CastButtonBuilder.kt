/*
 * Adds a CastButton built on the current activity and prepared by LayoutView.prepareView to the
 * receiver's LinearLayout, and returns it; addCastButton is an alias.
 */
package com.evradex.client.layout

import android.widget.LinearLayout
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CastButton

fun LayoutView<*, out LinearLayout>.castButton(): CastButton {
    val button = CastButton(activity)
    LayoutView.prepareView(button)
    view.addView(button)
    LayoutView<LinearLayout, CastButton>(button)
    return button
}

fun LayoutView<*, out LinearLayout>.addCastButton(): CastButton = castButton()
