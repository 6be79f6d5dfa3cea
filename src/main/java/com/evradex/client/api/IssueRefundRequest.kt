/*
 * Builds a parameterless refund request for the manifest's issueRefund URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class IssueRefundRequest : Request() {
    override val params = emptyMap<String, String>()
    /**
     * The getter reads the current manifest on each access.
     */
    override val url: String
        get() = manifest.requestUrls.issueRefund
}
