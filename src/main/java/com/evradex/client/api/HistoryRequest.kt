package com.evradex.client.api

import com.evradex.client.manifest

class HistoryRequest : Request() {
    override val headers = emptyMap<String, String>()
    /**
     * A getter, so the endpoint is read from the manifest on every access.
     */
    override val endpoint get() = manifest.endpoints.history
}
