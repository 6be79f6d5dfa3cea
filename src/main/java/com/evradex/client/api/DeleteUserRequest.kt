package com.evradex.client.api

import com.evradex.client.manifest

class DeleteUserRequest : Request() {
    /**
     * The url is resolved lazily, so manifest changes apply to later requests.
     */
    override val params = emptyMap<String, String>()
    override val url get() = manifest.requestUrls.deleteUser
}
