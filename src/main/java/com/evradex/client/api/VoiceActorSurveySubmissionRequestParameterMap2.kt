/*
 * Function object that turns an Int into its decimal text, for example -3 into "-3".
 */
package com.evradex.client.api

internal class VoiceActorSurveySubmissionRequestParameterMap2 : (Int) -> CharSequence {
  override fun invoke(value: Int): CharSequence = value.toString()
}
