package com.evradex.client.api

/**
 * Why a playlist was regenerated; sent as its constant name.
 */
enum class RegenType {
    CHANGE_TYPE,
    SKIP,
    REWIND,
}
