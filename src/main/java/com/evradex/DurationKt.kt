package com.evradex

/**
 * Example: fromMillis(1500) gives 1.5 seconds; every factory stores seconds.
 */
fun fromMillis(millis: Number) = Duration(millis.toDouble() / 1000.0)

fun fromMinutes(minutes: Number) = fromSeconds(minutes.toDouble() * 60.0)

fun fromSeconds(seconds: Number) = Duration(seconds.toDouble())

fun seconds(seconds: Number) = fromSeconds(seconds)

val Number.seconds get() = fromSeconds(this)
