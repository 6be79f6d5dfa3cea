/*
 * A parameterless request whose URL is read from the manifest on each access.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class MessageRequest : Request() {
    override val url get() = manifest.requestUrls.message

    override val params: Map<String, String> = emptyMap()
}
