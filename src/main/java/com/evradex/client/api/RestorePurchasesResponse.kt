/*
 * Alert title and content after a restore, each null when absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
internal data class RestorePurchasesResponse(
    val alertTitle: String? = null,
    val alertContent: String? = null
) : Response
