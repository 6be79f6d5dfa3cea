/*
 * Wraps a path string with value equality, so two instances with the same path are equal and hash
 * alike.
 */
package com.evradex.client

import android.net.Uri

class CommonUri(val path: String) {
    override fun toString() = path

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonUri) return false
        return path == other.path
    }

    override fun hashCode() = path.hashCode()
}

/**
 * Parses the path into an Android Uri again on every call.
 */
fun CommonUri.toUri(): Uri = Uri.parse(path)
