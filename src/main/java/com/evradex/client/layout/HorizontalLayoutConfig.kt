/*
 * Configures a _LinearLayout as a horizontal row when the object is invoked, for example through
 * also in horizontalLayout. Gravity and spacing are changed only when given as non-null.
 */
package com.evradex.client.layout

import android.view.View
import android.widget.LinearLayout
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.verticalGravity

/**
 * Configures a [_LinearLayout] for horizontal, left-to-right layout.
 */
class HorizontalLayoutConfig(private val verticalGravity: VerticalGravity?, private val horizontalGravity: HorizontalGravity?, private val spacing: Int?): Function1<_LinearLayout, Unit> {
    override fun invoke(view: _LinearLayout) {
        view.orientation = LinearLayout.HORIZONTAL
        // Forcing left-to-right keeps children in the same order even under a right-to-left
        // locale.
        view.layoutDirection = View.LAYOUT_DIRECTION_LTR
        if (verticalGravity != null) {
            view.verticalGravity = verticalGravity.gravity
        }
        if (horizontalGravity != null) {
            view.horizontalGravity = horizontalGravity.gravity
        }
        if (spacing != null) {
            view.subviewsSpacing = spacing
        }
    }
}
