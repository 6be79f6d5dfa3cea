// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): a task that the other
// stand-ins create already finished (or never finishing); listeners run on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T> internal constructor(private val value: T?, val exception: Exception?, val isComplete: Boolean) {
    val isSuccessful: Boolean get() = isComplete && exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = if (isSuccessful) value as T else throw IllegalStateException("Task has no result", exception)

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        if (isComplete) Handler(Looper.getMainLooper()).post { listener.onComplete(this) }
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (isComplete && exception != null) Handler(Looper.getMainLooper()).post { listener.onFailure(exception) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = Task(result, null, true)

    @JvmStatic
    fun <T> forException(exception: Exception): Task<T> = Task(null, exception, true)

    /** A task whose answer never comes (what the stand-ins give where only Play services could answer). */
    internal fun <T> never(): Task<T> = Task(null, null, false)
}
