/*
 * Four directions: left and right horizontally, top and bottom vertically.
 */
package com.evradex

enum class Direction {
    LEFT, RIGHT, TOP, BOTTOM
}
