/*
 * Serializable response that pairs a selector type with its label, defaulting to CATEGORY and an
 * empty label.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorValue(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String = "",
) : Response
