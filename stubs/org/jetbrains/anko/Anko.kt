// Replacement for Anko (org.jetbrains.anko), which no registry serves: the view properties, sizes and
// RelativeLayout rules that the app calls, each acting on the real Android view.
package org.jetbrains.anko

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

class AnkoException(message: String = "") : RuntimeException(message)

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** dp to px at the context's density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

/** Write-only: a view does not keep the resource id it was given. */
var View.backgroundResource: Int
    get() = throw AnkoException("'backgroundResource' has no getter")
    set(value) = setBackgroundResource(value)

var ImageView.imageBitmap: Bitmap?
    get() = (drawable as? BitmapDrawable)?.bitmap
    set(value) = setImageBitmap(value)

var TextView.singleLine: Boolean
    get() = isSingleLine
    set(value) = setSingleLine(value)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(value) = setHintTextColor(value)

var LinearLayout.horizontalGravity: Int
    get() = gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
    set(value) = setHorizontalGravity(value)

var LinearLayout.verticalGravity: Int
    get() = gravity and Gravity.VERTICAL_GRAVITY_MASK
    set(value) = setVerticalGravity(value)

/** Top and bottom margin together. */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = topMargin
    set(value) {
        topMargin = value
        bottomMargin = value
    }

fun RelativeLayout.LayoutParams.above(view: View) = addRule(RelativeLayout.ABOVE, idOf(view))

fun RelativeLayout.LayoutParams.below(view: View) = addRule(RelativeLayout.BELOW, idOf(view))

/** A rule can only name a view that has an id. */
private fun idOf(view: View): Int = if (view.id == View.NO_ID) throw AnkoException("Id is not set for $view") else view.id
