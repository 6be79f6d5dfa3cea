/*
 * Provides a TextView used as a text button, with fixed size, weight and color. It can also
 * uppercase any text it is given. A ColorStateList switches the text color while the button is
 * pressed.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity
import com.evradex.client.toArgb

@SuppressLint("ViewConstructor", "AppCompatCustomView")
@AndroidViewDsl
class TextButton(
    textSize: Int,
    private val weight: FontWeight,
    private val color: Color,
    private val uppercase: Boolean,
) : TextView(activity) {

    init {
        applyStyle()
        setTextSize(textSize.toFloat())
    }

    private fun applyStyle() {
        // White text turns grey (127, 127, 127) when pressed; any other color keeps the same color
        // in both states.
        val pressedColor = if (color == Color.white) Color(127, 127, 127) else color
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(pressedColor.toArgb(), color.toArgb())
            )
        )

        // Font weight is skipped in the layout editor preview.
        if (!isInEditMode) setFontWeight(weight)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Uppercasing is done here, so text set later through setText is converted as well.
        super.setText(if (uppercase) text?.toString()?.uppercase() else text, type)
    }
}
