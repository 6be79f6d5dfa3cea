package com.evradex

import android.widget.FrameLayout
import com.evradex.client.ViewController
import p0.b_2

/**
 * Runs once per process; the base onCreate completes before both setup calls.
 */
class AppApplication : b_2() {
    var rootLayout: FrameLayout? = null
    val viewControllers = mutableListOf<ViewController>()
    var started = false

    override fun onCreate() {
        super.onCreate()
        a9.b_2.O()
        a9.b_2.Q(this)
    }

}
