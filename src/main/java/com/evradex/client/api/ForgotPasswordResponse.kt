package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class ForgotPasswordResponse(val message: String = "") : Response {
    companion object {
        /**
         * Uses the shared JSON setup; a missing message becomes an empty string.
         */
        fun fromJson(jsonText: String): ForgotPasswordResponse = JSON.decodeFromString(jsonText)
    }
}
