package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.JSON
import kotlinx.serialization.encodeToString

/**
 * Encoded once at construction; integer keys become quoted JSON object keys.
 */
internal class LengthOptionsRequest(settings: Map<Int, Int>) : Request() {
    // The settings map is sent as a JSON string.
    override val params = mapOf("settings" to JSON.encodeToString(settings))
    override val url: String get() = manifest.requestUrls.lengthOptions
}
