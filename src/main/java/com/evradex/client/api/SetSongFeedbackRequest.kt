package com.evradex.client.api

import com.evradex.client.manifest

/**
 * Sends [feedback] on a song in the playlist [playlistId].
 *
 * [songId] is the song being given feedback on.
 */
public class SetSongFeedbackRequest(
    songId: String,
    playlistId: String,
    feedback: SongFeedback
) : Request() {
    override val params: Map<String, String> = mapOf(
        "songId" to songId,
        "playlistId" to playlistId,
        "feedback" to feedback.toString()
    )
    /**
     * A getter, so the manifest endpoint is looked up on every access rather than at construction.
     */
    override val url: String
        get() = manifest.requestUrls.setSongFeedback
}
