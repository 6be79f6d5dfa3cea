package com.evradex.client.layout

import com.evradex.TextAlign
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.setTextAlign

/**
 * Sets the text and text alignment of a [TextButton], where given.
 */
class TextButtonConfig(private val text: String?, private val textAlign: TextAlign?): Function1<TextButton, Unit> {
    override fun invoke(view: TextButton) {
        // Null leaves the current text or alignment unchanged; an empty string still replaces the
        // text.
        if (text != null) {
            view.text = text
        }
        if (textAlign != null) {
            view.setTextAlign(textAlign)
        }
    }
}
