/*
 * Request with no parameters, sent to the manifest's deleteAllHistory endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class DeleteAllHistoryRequest : Request() {
    override val params = emptyMap<String, String>()
    override val url get() = manifest.requestUrls.deleteAllHistory
}
