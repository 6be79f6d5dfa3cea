package com.evradex.client.resources

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.evradex.client.singleton.activity

/**
 * A drawable resource with the size (in dp) it is shown at.
 */
class Image(val resId: Int, val width: Int, val height: Int) {
    val resourceId: Int get() = resId

    fun width() = width

    fun height() = height

    /** The resource id as a notification action icon. */
    val icon: Int get() = resId

    /** Decoded on each read, e.g. for a notification's large icon. */
    val bitmap: Bitmap get() = BitmapFactory.decodeResource(activity.resources, resId)
}
