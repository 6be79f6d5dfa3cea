/*
 * Serializable id, label and groupId record; absent fields decode as defaults.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixSubgroup(
    val id: Int = 0,
    val label: String = "",
    val groupId: Int = 0,
) : Response
