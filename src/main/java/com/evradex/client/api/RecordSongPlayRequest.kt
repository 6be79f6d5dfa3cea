/*
 * Records one song play; playlistId is optional and stays in the map as null when omitted.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordSongPlayRequest(songId: String, playlistId: String? = null) : Request() {
    override val params = mapOf(
        "songId" to songId,
        "playlistId" to playlistId
    )

    override val url get() = manifest.requestUrls.recordSongPlay
}
