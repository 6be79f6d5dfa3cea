package com.evradex.client.views.start

import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.bottom
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.alignParentTop
import com.evradex.client.widget.Label
import com.evradex.client.widget.headerTextSize
import com.evradex.client.widget.largeIconSize
import com.evradex.client.widget.padding
import com.evradex.client.widget.smallTextSize

internal fun LayoutView<*, _RelativeLayout>.startPageContent(
    margins: Boolean,
    init: LayoutView<_RelativeLayout, _RelativeLayout>.() -> Unit,
): _RelativeLayout {
    return relativeLayout {
        alignParentTop(largeIconSize)
        // When margins is false, null is passed instead of padding.
        margin(if (margins) padding else null)
        // With the margin of 50, the bottom value is 62.
        bottom(StartViewConstants.margin + 12)
        // init runs after the size, margin and bottom defaults above, so its calls apply on top of
        // them.
        init()
    }
}

internal fun LayoutView<*, _RelativeLayout>.addLabel(): Label {
    return label(
        fontSize = headerTextSize,
        fontWeight = FontWeight.REGULAR,
        color = Color.textColor,
    ) {
        alignParentTop(smallTextSize)
        margin(padding)
    }
}
