/*
 * Serializable message payload where each field defaults, so missing keys decode to null, or false
 * for displayFeedbackBox.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val id: String? = null,
    val title: String? = null,
    val content: String? = null,
    val link: Link? = null,
    val displayFeedbackBox: Boolean = false,
    val feedbackHintText: String? = null,
    val continueButtonText: String? = null,
) : Response
