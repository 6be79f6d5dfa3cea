package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class MessageResponse(
    val message: Message? = null,
    val survey: Survey? = null,
    val displayMembership: Boolean = false,
) : Response {
    companion object {
        /**
         * Decodes with the shared JSON configuration; absent keys become null or false.
         */
        fun fromJson(jsonText: String): MessageResponse = JSON.decodeFromString<MessageResponse>(jsonText)
    }
}
