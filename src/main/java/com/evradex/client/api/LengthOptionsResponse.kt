package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/** Response listing the available length option ids. */
@Serializable
data class LengthOptionsResponse(val lengthOptionIds: List<Int> = emptyList()) : Response {
    /**
     * A body without lengthOptionIds decodes to an empty list instead of failing.
     */
    companion object {
        /** Deserialize from Json. */
        fun fromJson(jsonText: String) = JSON.decodeFromString<LengthOptionsResponse>(jsonText)
    }
}
