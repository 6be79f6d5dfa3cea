package com.evradex.client.api

import com.evradex.client.manifest

internal class LatestPaymentRequest : Request() {
    override val params = emptyMap<String, String>()
    /**
     * Read on every access, so the url follows the current manifest.
     */
    override val url: String get() = manifest.requestUrls.latestPayment
}
