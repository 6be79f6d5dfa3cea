/*
 * Decodes the regen-playlist reply; either field may be missing from the JSON and then stays null.
 */
package com.evradex.client.api

import com.evradex.JSON
import kotlinx.serialization.Serializable

@Serializable
internal data class RegenPlaylistResponse(
    val playlist: Playlist? = null,
    val errorMessage: String? = null
) : Response {
    companion object {
        fun parse(jsonText: String) = JSON.decodeFromString(serializer(), jsonText)
    }
}
