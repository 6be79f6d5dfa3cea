package com.evradex.client.api

import kotlinx.serialization.Serializable

/** A labelled link with its urls. */
@Serializable
data class Link(val id: String? = null, val label: String = "", val urls: List<String> = emptyList()) : Response
