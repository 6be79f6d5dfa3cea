/*
 * A logout call with no parameters; its url comes from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class LogoutRequest : Request() {
    override val params: Map<String, String?> = emptyMap()

    override val url
        get() = manifest.requestUrls.logout
}
