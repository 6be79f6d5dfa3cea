/*
 * Serializable span of time stored as fractional seconds. Minutes, hours and milliseconds are
 * derived from it. It has arithmetic operators and orders by seconds. Top-level helpers build
 * values from milliseconds, minutes or seconds.
 */
package com.evradex

import kotlinx.serialization.Serializable
import kotlin.math.round
import kotlin.math.roundToLong

@Serializable
data class Duration(val seconds: Double) : Comparable<Duration> {
    companion object {
        val zero = Duration(0.0)
    }

    val minutes get() = seconds / 60.0
    val hours get() = minutes / 60.0
    /**
     * Rounded to the nearest whole millisecond rather than truncated.
     */
    val millis get() = (seconds * 1000.0).roundToLong()
    override fun compareTo(other: Duration): Int {
        return seconds.compareTo(other.seconds)
    }

    /**
     * Ratio of two durations; dividing by Duration.zero follows Double rules, giving Infinity or
     * NaN instead of throwing.
     */
    operator fun div(rhs: Duration): Double {
        return seconds / rhs.seconds
    }

    operator fun div(rhs: Number): Duration {
        return Duration(seconds / rhs.toDouble())
    }

    operator fun minus(rhs: Duration): Duration {
        return Duration(seconds - rhs.seconds)
    }

    operator fun plus(rhs: Duration): Duration {
        return Duration(seconds + rhs.seconds)
    }

    operator fun times(rhs: Number): Duration {
        return Duration(seconds * rhs.toDouble())
    }

    override fun toString(): String {
        val hrs = hours.toInt()
        val mins = minutes.toInt() - hrs * 60
        // Seconds within the minute, rounded to three decimals: 3725.5 seconds gives 1 hours, 2
        // min, 5.5 sec.
        val secs = round(seconds % 60.0 * 1000.0) / 1000.0
        return when {
            hrs > 0 -> "$hrs hours, $mins min, $secs sec"
            mins > 0 -> "$mins min, $secs sec"
            else -> "$secs sec"
        }
    }

}

fun fromMillis(millis: Number) = Duration(millis.toDouble() / 1000.0)

fun fromMinutes(minutes: Number) = fromSeconds(minutes.toDouble() * 60.0)

fun fromSeconds(seconds: Number) = Duration(seconds.toDouble())

fun seconds(seconds: Number) = fromSeconds(seconds)

val Number.seconds get() = fromSeconds(this)
