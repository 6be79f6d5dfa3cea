package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.GridLayout
import com.evradex.client.singleton.activity

/**
 * A [GridLayout] built on the current activity, for the layout DSL.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _GridLayout : GridLayout(activity)
