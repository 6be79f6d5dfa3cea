package com.evradex.client.singleton

/**
 * The platform the client runs on.
 */
enum class Platform {
    WEB, ANDROID, IOS
}
