package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * A generic response carrying a success flag and an optional message.
 */
@Serializable
data class Status(
    val success: Boolean = false,
    val message: String? = null
) : Response {
    companion object {
        /**
         * Throws on malformed JSON; a body without "success" reads as a failure.
         */
        fun fromJson(jsonText: String): Status {
            return JSON.decodeFromString<Status>(jsonText)
        }
    }
}
