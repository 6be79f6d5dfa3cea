/*
 * Serializable survey record whose fields all have defaults, so keys missing from the input decode
 * as zero or empty.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Survey(
  val id: Int = 0,
  val question: String = "",
  val surveyAnswers: List<String> = emptyList(),
  val surveyAnswerIds: List<Int> = emptyList(),
) : Response
