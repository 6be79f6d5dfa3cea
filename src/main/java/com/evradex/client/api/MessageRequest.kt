package com.evradex.client.api

import com.evradex.client.getManifest

class MessageRequest : Request() {
    /**
     * The URL comes from the manifest on each call, not cached.
     */
    override fun baseUrl() = getManifest().endpoints().messageUrl()

    override val headers: Map<String, String> = emptyMap()
}
