/*
 * Serializable label-and-Language pair; missing fields decode as an empty label and ENGLISH.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class LanguageOption(
    val label: String = "",
    val value: Language = Language.ENGLISH,
) : Response
