package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.HorizontalScrollView
import com.evradex.client.singleton.activity

/**
 * A [HorizontalScrollView] built on the current activity, for the layout DSL.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _HorizontalScrollView : HorizontalScrollView(activity)
