package com.evradex.client.api

class ManifestRequest(oldCred: String? = null) : Request() {
    override val params = mapOf(
            "oldCred" to oldCred
    )

    /**
     * Unlike the other requests, this url does not come from manifest.requestUrls.
     */
    override val url
        get() = getManifestUrl()
}
