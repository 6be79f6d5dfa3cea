/*
 * Request encoding the Int-to-Int settings map as JSON text in one settings parameter.
 */
package com.evradex.client.api

import com.evradex.client.manifest
import com.evradex.JSON
import kotlinx.serialization.encodeToString

class GenerateRequest(settings: Map<Int, Int>) : Request() {
    override val params = mapOf("settings" to JSON.encodeToString(settings))
    override val url get() = manifest.requestUrls.generate
}
