package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import com.evradex.client.singleton.activity

/**
 * A [RelativeLayout] built on the current activity, for the layout DSL.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _RelativeLayout : RelativeLayout(activity)
