package com.evradex.client.singleton

/**
 * Connection state of the cast session, as the Cast framework reports it.
 */
enum class CastState {
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
}
