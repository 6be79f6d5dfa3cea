/*
 * Gives the wall-clock time since the Unix epoch as a Duration, at millisecond resolution.
 */
package com.evradex.client

import com.evradex.Duration
import com.evradex.fromMillis

fun currentClockTime(): Duration = fromMillis(System.currentTimeMillis())
