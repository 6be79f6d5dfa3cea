/*
 * Holds decoded history items and sequence user properties keyed by string, built from JSON text.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
data class HistoryResponse(
    val items: MutableList<HistoryItem> = mutableListOf(),
    val properties: Map<String, SequenceUserProperties> = emptyMap(),
) : Response {
    companion object {
        /**
         * Uses the shared JSON instance, and absent keys fall back to empty collections.
         */
        fun fromJson(jsonText: String) = JSON.decodeFromString<HistoryResponse>(jsonText)
    }
}
