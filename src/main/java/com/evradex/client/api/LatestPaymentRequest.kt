package com.evradex.client.api

import com.evradex.client.manifest

internal class LatestPaymentRequest : Request() {
    override val headers = emptyMap<String, String>()
    /**
     * Read on every access, so the path follows the current manifest.
     */
    override val path: String get() = manifest.api.latestPayment
}
