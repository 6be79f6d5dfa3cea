package com.evradex.client.api

import com.evradex.json
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
actual data class ForgotPasswordResponse(val message: String = "") : Response {
    actual companion object {
        /**
         * Uses the shared json() setup; a missing message becomes an empty string.
         */
        actual fun fromJson(str: String): ForgotPasswordResponse = json().decodeFromString(str)
    }
}
