/*
 * Returns the value, or throws IllegalStateException with the given message when it is null.
 */
package com.evradex

fun <T : Any> requireNotNull(value: T?, errorMessage: String): T {
    return value ?: throw IllegalStateException(errorMessage)
}
