package com.evradex.client

class CommonUri(val path: String) {
    override fun toString() = path

    /**
     * Equality and hash depend only on path, so separate instances with the same path are
     * interchangeable as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonUri) return false
        return path == other.path
    }

    override fun hashCode() = path.hashCode()
}
