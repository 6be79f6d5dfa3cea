package com.evradex.client.api

/**
 * Which kind of link was clicked; sent as its constant name.
 */
enum class LinkType {
    MESSAGE,
    MENU,
    PUSH_NOTIFICATION,
    ITUNES,
    SPOTIFY,
    AMAZON,
}
