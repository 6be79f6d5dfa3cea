package com.evradex.client.singleton

/**
 * Why the cast receiver's player went idle; NOT_IDLE while it has media.
 */
enum class IdleReason {
    NOT_IDLE,
    CANCELLED,
    INTERRUPTED,
    FINISHED,
    ERROR,
}
