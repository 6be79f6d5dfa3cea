/*
 * Decoded purchase outcome: when fields are absent, success defaults to false and errorMessage to
 * null, so an empty object reads as failure.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable

@Serializable
data class PurchaseMembershipResponse(
    val success: Boolean = false,
    val errorMessage: String? = null
) : Response {
    companion object {
        fun fromJson(jsonText: String): PurchaseMembershipResponse =
            JSON.decodeFromString(serializer(), jsonText)
    }
}
