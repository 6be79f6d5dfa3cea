package com.evradex.client.api

import com.evradex.client.manifest

class PurchaseMembershipRequest : Request() {
    /**
     * A getter, so the manifest path is looked up on every access.
     */
    override val path: String
        get() = manifest.apiPaths().purchaseMembershipPath()
    override val headers: Map<String, String>? = null
}
