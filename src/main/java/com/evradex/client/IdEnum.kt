/*
 * Gives an enum an id, which IdEnumCompanion uses for reverse lookup.
 */
package com.evradex.client

interface IdEnum<T> {
    val id: T
}
