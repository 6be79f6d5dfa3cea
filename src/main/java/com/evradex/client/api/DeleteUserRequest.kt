package com.evradex.client.api

import com.evradex.client.manifest

class DeleteUserRequest : Request() {
    override val params = emptyMap<String, String>()
    /**
     * The url is resolved lazily, so manifest changes apply to later requests.
     */
    override val url get() = manifest.requestUrls.deleteUser
}
