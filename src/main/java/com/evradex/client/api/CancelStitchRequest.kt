/*
 * Request sending one url parameter to the manifest's cancelStitch endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class CancelStitchRequest(url: String) : Request() {
    override val params = mapOf("url" to url)
    override val url get() = manifest.requestUrls.cancelStitch
}
