package com.evradex.client

import com.evradex.Duration
import com.evradex.millisToDuration

/**
 * Wall-clock time since the Unix epoch, so it jumps if the device clock is changed.
 */
actual fun currentClockTime(): Duration = millisToDuration(System.currentTimeMillis())
