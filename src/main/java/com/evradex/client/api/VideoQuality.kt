/*
 * Serializable label and id pair; absent fields decode as an empty string and zero.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class VideoQuality(val label: String = "", val id: Int = 0) : Response
