package com.evradex.client.singleton

/**
 * State of the player on the cast receiver.
 */
enum class PlayerState {
    NO_PLAYER,
    NO_MEDIA,
    BUFFERING,
    PAUSED,
    PLAYING,
}
