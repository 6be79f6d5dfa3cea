/*
 * Configures a _LinearLayout as a vertical column when the object is invoked, as verticalLayout
 * does. Gravity and spacing are changed only when non-null, so a null keeps the layout's current
 * value.
 */
package com.evradex.client.layout

import android.widget.LinearLayout
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.verticalGravity

/**
 * Configures a [_LinearLayout] for vertical layout.
 */
class VerticalLayoutConfig(private val horizontalGravity: HorizontalGravity?, private val verticalGravity: VerticalGravity?, private val spacing: Int?): Function1<_LinearLayout, Unit> {
    override fun invoke(view: _LinearLayout) {
        // Unlike the horizontal config, this leaves the layout direction as it is.
        view.orientation = LinearLayout.VERTICAL
        if (horizontalGravity != null) {
            view.horizontalGravity = horizontalGravity.gravity
        }
        if (verticalGravity != null) {
            view.verticalGravity = verticalGravity.gravity
        }
        if (spacing != null) {
            view.subviewsSpacing = spacing
        }
    }
}
