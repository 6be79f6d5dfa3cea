/*
 * Maps TextAlign to Android text alignment; LEFT and RIGHT become start and end, which flip in
 * right-to-left layouts.
 */
package com.evradex.client

import android.view.View
import com.evradex.TextAlign

fun TextAlign.toTextAlignment(): Int = when (this) {
    TextAlign.LEFT -> View.TEXT_ALIGNMENT_VIEW_START
    TextAlign.CENTER -> View.TEXT_ALIGNMENT_CENTER
    TextAlign.RIGHT -> View.TEXT_ALIGNMENT_VIEW_END
}
