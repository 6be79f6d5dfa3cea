package com.evradex.client.controllers

/**
 * Keyboard shown for a text field: plain text, a hidden password, or an e-mail address.
 */
enum class CommonKeyboardType {
    DEFAULT,
    PASSWORD,
    EMAIL_ADDRESS,
}
