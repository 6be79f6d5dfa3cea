// Stand-in for Google Play services' com.google.android.gms.common.api types: a permission scope, a
// call's status and a pending result whose callback runs on the main looper.
package com.google.android.gms.common.api

import android.os.Handler
import android.os.Looper

data class Scope(val scopeUri: String)

class Status(val statusCode: Int) {
    /** 0 is CommonStatusCodes.SUCCESS. */
    val isSuccess: Boolean get() = statusCode == 0
}

fun interface ResultCallback<R> {
    fun onResult(result: R)
}

class PendingResult<R>(private val result: R) {
    fun setResultCallback(callback: ResultCallback<R>) {
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}
