/*
 * Serializable response that groups setting selector items under a title, with both fields empty
 * by default.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class SettingSelectorSection(
    val title: String = "",
    val items: List<SettingSelectorItem> = listOf(),
) : Response
