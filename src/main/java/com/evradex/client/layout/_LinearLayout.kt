/*
 * Before each measure pass, gives every child but the last a bottom or right margin of
 * subviewsSpacing, depending on orientation.
 */
package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.LinearLayout
import com.evradex.client.singleton.activity

/**
 * Custom LinearLayout implementation that allows adding spacing between subviews.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _LinearLayout : LinearLayout(activity) {
    var subviewsSpacing: Int? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        subviewsSpacing?.let { spacing ->
            for (i in 0 until childCount - 1) {
                getChildAt(i).layout {
                    if (orientation == VERTICAL) setBottomMargin(spacing) else setRightMargin(spacing)
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
