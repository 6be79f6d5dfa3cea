/*
 * Builds the error-report request from one message parameter and the manifest URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordErrorRequest(message: String) : Request() {
    override val params = mapOf("message" to message)

    override val url get() = manifest.requestUrls.recordError
}
