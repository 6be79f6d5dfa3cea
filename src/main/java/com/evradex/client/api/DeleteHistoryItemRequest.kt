package com.evradex.client.api

import com.evradex.client.manifest

class DeleteHistoryItemRequest(practiceId: String) : Request() {
    override val params = mapOf("practiceId" to practiceId)
    /**
     * The endpoint comes from the current manifest every time url is read.
     */
    override val url get() = manifest.requestUrls.deleteHistoryItem
}
