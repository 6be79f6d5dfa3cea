package com.evradex.client.layout

import android.annotation.SuppressLint
import android.widget.ScrollView
import com.evradex.client.singleton.activity

/**
 * A [ScrollView] built on the current activity, for the layout DSL.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor")
open class _ScrollView : ScrollView(activity)
