/*
 * Records a purchase: every field but trial defaults to null and stays in the map that way, while
 * trial always goes out as the string "true" or "false".
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordPurchaseRequest(
    receipt: String? = null,
    token: String? = null,
    productId: String? = null,
    sequenceId: String? = null,
    transactionId: String? = null,
    trial: Boolean = false
) : Request() {
    override val params = mapOf(
        "receipt" to receipt,
        "token" to token,
        "productId" to productId,
        "sequenceId" to sequenceId,
        "transactionId" to transactionId,
        "trial" to trial.toString()
    )

    override val url get() = manifest.requestUrls.recordPurchase
}
