/*
 * Holds a decoded pose entry in which only imageUrlSuffix is non-null, defaulting to empty.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class PoseListItem(
	val name: String? = null,
	val sanskritName: String? = null,
	val imageUrlSuffix: String = "",
	val libraryUrlSuffix: String? = null
) : Response
