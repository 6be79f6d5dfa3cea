/*
 * Serializable lists of group, subgroup and preset ids, each empty when its key is absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixConfig(
    val groupIds: List<Int> = emptyList(),
    val subgroupIds: List<Int> = emptyList(),
    val presetIds: List<Int> = emptyList(),
) : Response
