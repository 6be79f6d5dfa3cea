/*
 * Holds the credential returned by sign-up, which the companion decodes from JSON text.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class SignUpResponse(
    val cred: String = "",
) : Response {
    companion object {
        /**
         * Uses the shared JSON instance, and cred stays empty when the text omits it.
         */
        fun decode(jsonText: String): SignUpResponse = JSON.decodeFromString(jsonText)
    }
}
