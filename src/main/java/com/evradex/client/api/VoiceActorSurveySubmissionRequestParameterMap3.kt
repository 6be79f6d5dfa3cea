/*
 * Function object that returns the given String unchanged, typed as a CharSequence.
 */
package com.evradex.client.api

internal class VoiceActorSurveySubmissionRequestParameterMap3 : (String) -> CharSequence {
  override fun invoke(it: String): CharSequence = it
}
