/*
 * Builds a membership purchase request that carries no parameters.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PurchaseMembershipRequest : Request() {
    override val url: String
        get() = manifest.requestUrls.purchaseMembership
    override val params = emptyMap<String, String>()
}
