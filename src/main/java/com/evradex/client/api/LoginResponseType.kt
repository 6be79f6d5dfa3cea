package com.evradex.client.api

/**
 * The result kind of a login, serialized by constant name.
 */
enum class LoginResponseType {
    SUCCESS,
    WRONG_PASSWORD,
    SIGN_UP,
    ERROR,
}
