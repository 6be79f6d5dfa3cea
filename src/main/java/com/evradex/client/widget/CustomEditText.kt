package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.EditText
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.singleton.activity

/**
 * The app's text field, built on the current activity.
 */
@AndroidViewDsl
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class CustomEditText : EditText(activity)
