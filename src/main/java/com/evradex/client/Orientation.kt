package com.evradex.client

/**
 * The screen orientation the activity applies while a controller is on top.
 */
enum class Orientation {
    PORTRAIT, LANDSCAPE, EITHER
}
