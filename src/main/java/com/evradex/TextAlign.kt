/*
 * Text alignments whose toString gives the CSS text-align keyword.
 */
package com.evradex

enum class TextAlign(val cssValue: String) {
    LEFT("left"), CENTER("center"), RIGHT("right");

    override fun toString(): String {
        return cssValue
    }
}
