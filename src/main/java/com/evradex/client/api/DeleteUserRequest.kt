package com.evradex.client.api

import com.evradex.client.manifest

class DeleteUserRequest : Request() {
    /**
     * The path is resolved lazily, so manifest changes apply to later requests.
     */
    override val params = emptyMap<String, String>()
    override val path get() = manifest.endpoints.deleteUser
}
