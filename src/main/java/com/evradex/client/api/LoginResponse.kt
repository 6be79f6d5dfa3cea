/*
 * Holds the reply to a login, decoded from JSON text by the JSON instance; fields absent from the
 * text keep their defaults, so type falls back to SUCCESS.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/** Response to [LoginRequest]. */
@Serializable
data class LoginResponse(val cred: String? = null,
                         val title: String? = null,
                         val message: String? = null,
                         val type: LoginResponseType = LoginResponseType.SUCCESS) : Response {
    companion object {
        /** Deserialize from Json. */
        fun fromJson(jsonText: String) = JSON.decodeFromString<LoginResponse>(jsonText)
    }
}
