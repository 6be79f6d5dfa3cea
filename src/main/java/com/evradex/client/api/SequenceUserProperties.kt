package com.evradex.client.api

/**
 * Contains the user-defined properties of a sequence.
 */
@kotlinx.serialization.Serializable
public data class SequenceUserProperties(
    /**
     * The user-defined name of the sequence. Can be the empty string.
     */
    public var name: String = "",
    /**
     * Whether the user has marked this sequence as a favorite.
     */
    public var favorite: Boolean = false
) : Response
