/*
 * Serializable selector entry: a missing type decodes as CATEGORY, and missing selector titles
 * decode as null.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorItem(
    val type: SettingSelectorType = SettingSelectorType.CATEGORY,
    val label: String = "",
    val selectorTitle: String? = null,
    val selectorSubtitle: String? = null,
) : Response
