/*
 * A text view whose size, weight and colour are fixed when it is constructed.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.singleton.activity
import com.evradex.client.toArgb

@Suppress("LeakingThis")
@SuppressLint("ViewConstructor")
class Label(
        size: Int,
        private val weight: FontWeight,
        private val color: Color) : TextView(activity) {
    init {
        applyStyle()
        // TextView's textSize setter reads the value in sp.
        textSize = size.toFloat()
    }

    private fun applyStyle() {
        setTextColor(color.toArgb())
        // The font weight is skipped in the layout editor's preview, which runs in edit mode.
        if (!isInEditMode) {
            setFontWeight(weight)
        }
    }
}
