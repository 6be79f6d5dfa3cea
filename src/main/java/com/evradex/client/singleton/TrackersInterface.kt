package com.evradex.client.singleton

import com.evradex.Duration

/**
 * Saving finished practices to the platform's fitness tracking; Trackers implements it.
 */
interface TrackersInterface {
    fun isSupported(): Boolean

    fun saveWorkout(name: String, startTime: Duration, duration: Duration)

    fun requestPermissions(completion: (Boolean) -> Unit)
}
