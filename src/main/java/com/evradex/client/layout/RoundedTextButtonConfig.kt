package com.evradex.client.layout

import android.view.Gravity
import com.evradex.Color
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.headerHeight
import org.jetbrains.anko.backgroundDrawable

/**
 * Gives a [TextButton] a rounded background in [color] and centers its text.
 */
class RoundedTextButtonConfig(private val color: Color): Function1<TextButton, Unit> {
    override fun invoke(view: TextButton) {
        // headerHeight / 2 gives a button headerHeight tall fully rounded ends, assuming the value
        // is a corner radius.
        view.backgroundDrawable = createRoundedDrawable(headerHeight / 2, color)
        view.gravity = Gravity.CENTER
    }
}
