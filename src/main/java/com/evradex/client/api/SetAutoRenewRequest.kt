/*
 * Builds a request that turns auto-renewal of one membership on or off, with the endpoint taken
 * from the manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

public class SetAutoRenewRequest(
    membershipId: String,
    autoRenew: Boolean
) : Request() {
    /**
     * The Boolean is sent as the text "true" or "false".
     */
    override val params: Map<String, String> = mapOf(
        "membershipId" to membershipId,
        "autoRenew" to autoRenew.toString()
    )
    override val url: String
        get() = manifest.requestUrls.setAutoRenew
}
