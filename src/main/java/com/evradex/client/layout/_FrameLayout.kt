package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.evradex.client.singleton.activity

/**
 * A [FrameLayout] built on the current activity, for the layout DSL.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _FrameLayout : FrameLayout(activity)
