/*
 * Shared JSON settings that leave out default values and accept unknown keys and lenient input,
 * plus a ceiling-to-Int helper and an application id.
 */
package com.evradex

import kotlinx.serialization.json.Json
import kotlin.math.ceil

val JSON = Json {
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
}

private val prettyPrintJson = Json {
    prettyPrint = true
    prettyPrintIndent = "  "
    encodeDefaults = false
    ignoreUnknownKeys = true
    isLenient = true
}

/**
 * Rounds toward positive infinity: 2.1 gives 3, -2.1 gives -2.
 */
fun ceilToInt(d: Double) = ceil(d).toInt()

val receiverApplicationId = "A4E76589"
