/*
 * Decodes a generate reply from JSON text; sequence, playlist and errorMessage each stay null when
 * the text leaves them out.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable

@Serializable
data class GenerateResponse(
    val sequence: Sequence? = null,
    val playlist: Playlist? = null,
    val errorMessage: String? = null
) : Response {
    companion object {
        fun fromJson(jsonText: String): GenerateResponse = JSON.decodeFromString(serializer(), jsonText)
    }
}
