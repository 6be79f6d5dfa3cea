package com.evradex.client.singleton

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

private val backgroundHandler: Handler =
    HandlerThread("BackgroundThread").also { it.start() }.let { Handler(it.looper) }

val mainHandler = Handler()

// Runs the wrapped function only while the activity is active
fun <T : () -> Unit> T.wrapIfActive(): () -> Unit = {
    if (activity.isActive) {
        this()
    }
}

fun runOnBackground(runnable: () -> Unit) {
    // Runs inline on the target thread. Posted work is skipped if the activity is inactive when it
    // runs.
    if (Looper.myLooper() == backgroundHandler.looper) runnable() else backgroundHandler.post(
        runnable.wrapIfActive())
}

fun runOnMain(runnable: () -> Unit) {
    if (Looper.myLooper() == mainHandler.looper) runnable() else mainHandler.post(runnable.wrapIfActive())
}
