package com.evradex.client.api

import com.evradex.client.manifest

class MessageRequest : Request() {
    /**
     * The URL comes from the manifest on each call, not cached.
     */
    override fun baseUrl() = manifest.endpoints().messageUrl()

    override val headers: Map<String, String> = emptyMap()
}
