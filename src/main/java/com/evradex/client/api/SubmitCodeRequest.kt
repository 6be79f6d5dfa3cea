package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Redeems a promo or gift code; the reply is a [Status].
 */
class SubmitCodeRequest(code: String) : Request() {
    override val params = mapOf("code" to code)
    override val url get() = manifest.requestUrls.submitCode
}
