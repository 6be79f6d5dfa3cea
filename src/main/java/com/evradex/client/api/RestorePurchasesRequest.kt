/*
 * Restores purchases; an omitted receipt stays in the parameter map as null.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RestorePurchasesRequest(receipt: String? = null) : Request() {
    override val params = mapOf(
        "receipt" to receipt
    )

    override val url get() = manifest.requestUrls.restorePurchases
}
