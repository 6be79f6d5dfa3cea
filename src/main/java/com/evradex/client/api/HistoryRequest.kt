/*
 * Builds a parameterless history request aimed at the manifest's history URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class HistoryRequest : Request() {
    override val params = emptyMap<String, String>()
    /**
     * The getter reads the manifest again on each access.
     */
    override val url get() = manifest.requestUrls.history
}
