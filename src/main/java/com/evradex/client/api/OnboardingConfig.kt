/*
 * Serializable onboarding settings; absent fields mean not shown before login and no selector
 * items.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingConfig(
    val showBeforeLogin: Boolean = false,
    val selectorItems: List<SettingSelectorItem> = emptyList(),
) : Response
