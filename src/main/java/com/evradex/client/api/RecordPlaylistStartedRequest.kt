/*
 * Records a playlist start; regenType is optional, and when it is omitted the map holds null under
 * its key.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordPlaylistStartedRequest(
    playlistId: String,
    regenType: RegenType? = null
) : Request() {
    override val params = mapOf(
        "playlistId" to playlistId,
        "regenType" to regenType?.toString()
    )

    override val url get() = manifest.requestUrls.recordPlaylistStarted
}
