/*
 * Serializable preset holding an integer-keyed amounts map and an enabled id list, both empty when
 * absent.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class MixPreset(
    val id: Int = 0,
    val label: String = "",
    val mixGroupAmounts: Map<Int, Int> = emptyMap(),
    val mixSubgroupsEnabled: List<Int> = emptyList(),
) : Response
