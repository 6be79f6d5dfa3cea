/*
 * Asks for a playlist to be regenerated from a point in a sequence; the Durations become seconds
 * strings, and regenType and playlistTypeId go through toString.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

internal class RegenPlaylistRequest(
    sequenceId: String,
    sequenceTime: Duration,
    regenType: RegenType,
    rewindAmount: Duration?,
    playlistTypeId: Int
) : Request() {
    /**
     * rewindAmount goes out in seconds, or null. Every other field is
     * required.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString(),
        "regenType" to regenType.toString(),
        "rewindAmount" to rewindAmount?.seconds?.toString(),
        "playlistTypeId" to playlistTypeId.toString()
    )

    /**
     * The getter reads manifest.requestUrls on every access instead of fixing the URL at
     * construction.
     */
    override val url get() = manifest.requestUrls.regenPlaylist
}
