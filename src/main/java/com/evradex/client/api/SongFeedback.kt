package com.evradex.client.api

/**
 * A rating of a song; sent as its constant name.
 */
enum class SongFeedback {
    THUMBS_DOWN,
}
