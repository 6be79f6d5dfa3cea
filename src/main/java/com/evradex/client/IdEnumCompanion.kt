/*
 * Builds an id-to-value map once and looks values up by id.
 */
package com.evradex.client

open class IdEnumCompanion<U : Any, T : IdEnum<U>>(
    values: Array<T>,
) {
    /**
     * associateBy keeps the last value when two ids are equal.
     */
    private val byId = values.associateBy { it.id }

    fun getById(id: U): T = byId[id] ?: throw MissingIdException(id)
}
