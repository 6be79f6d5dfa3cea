/*
 * Serializable id and label pair; absent fields decode as zero or empty.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixGroup(
    val id: Int = 0,
    val label: String = "",
) : Response
