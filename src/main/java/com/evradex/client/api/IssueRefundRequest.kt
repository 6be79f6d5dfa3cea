package com.evradex.client.api

import com.evradex.client.manifest

class IssueRefundRequest : Request() {
    /**
     * Mutable and null at first, unlike the fixed empty map HistoryRequest sends.
     */
    override var headers: Map<String, String>? = null
    override val endpoint: String
        get() = manifest.endpoints.issueRefund
}
