/*
 * Application subclass that sets up Firebase when the process starts and holds app-wide state: an
 * optional root FrameLayout, a list of ViewController instances and a started flag.
 */
package com.evradex

import android.widget.FrameLayout
import com.evradex.client.ViewController
import androidx.multidex.MultiDexApplication
import com.google.firebase.FirebaseApp

class AppApplication : MultiDexApplication() {
    var rootLayout: FrameLayout? = null
    val viewControllers = mutableListOf<ViewController>()
    var started = false

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.getInstance()
        FirebaseApp.initializeApp(this)
    }

}
