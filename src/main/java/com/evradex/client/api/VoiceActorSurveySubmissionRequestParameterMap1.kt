/*
 * Function object that turns an Int into its decimal text, for example 42 into "42".
 */
package com.evradex.client.api

internal class VoiceActorSurveySubmissionRequestParameterMap1 : (Int) -> CharSequence {
  override fun invoke(value: Int): CharSequence = value.toString()
}
