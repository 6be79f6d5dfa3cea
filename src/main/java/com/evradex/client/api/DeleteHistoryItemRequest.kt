package com.evradex.client.api

import com.evradex.client.manifest

class DeleteHistoryItemRequest(practiceId: String) : Request() {
    override val params = mapOf("practiceId" to practiceId)
    /**
     * The endpoint comes from the current manifest every time path is read.
     */
    override val path get() = manifest.endpoints.deleteHistoryItem
}
