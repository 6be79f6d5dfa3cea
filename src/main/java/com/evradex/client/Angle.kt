/*
 * Represents a rotation as a raw degree value with converting factories and arithmetic.
 * Normalisation maps it into the range 0 to 360 only on demand. Comparison and equality use the
 * raw degrees.
 */
package com.evradex.client

import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.ceil

/**
 * A rotation angle.
 */
class Angle(val degrees: Double): Comparable<Angle> {

    operator fun plus(rhs: Angle) = Angle(degrees + rhs.degrees)
    operator fun minus(rhs: Angle) = Angle(degrees - rhs.degrees)

    companion object {
        private val ZERO = ofDegrees(0.0)

        fun ofDegrees(degrees: Number) = Angle(degrees.toDouble())
        fun ofRadians(radians: Number) = Angle(radians.toDouble() * 180 / PI)
        // Six degrees per minute, as on a clock face: 15 minutes gives 90 degrees.
        fun ofMinutes(minutes: Number) = Angle(minutes.toDouble() * 6)
        fun zero() = ZERO
    }

    val normalizedDegrees: Double
        get() =
            (if (degrees < 0) {
                // Adds enough full turns to reach a non-negative value. For example, −450 gives
                // ceil(1.25) = 2, so −450 + 720 = 270, and 270 % 360 = 270.
                degrees + 360 * ceil(degrees / -360)  // Make positive if it's negative.
            } else {
                degrees
            }) % 360


    val radians: Double
        get() = normalizedDegrees * PI / 180

    /**
     * Raw degrees are compared, so 370 counts as greater than 10 even though both point the same
     * way.
     */
    override fun compareTo(other: Angle): Int = degrees.compareTo(other.degrees)

    fun normalized(): Angle = Angle(normalizedDegrees)

    fun abs(): Angle = Angle(degrees.absoluteValue)

    override fun equals(other: Any?): Boolean = this === other || other is Angle && degrees == other.degrees
    override fun hashCode(): Int = degrees.hashCode()

    override fun toString(): String = "$degrees degrees"
}
