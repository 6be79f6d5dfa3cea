package com.evradex.client.api

import com.evradex.client.manifest

class VoiceActorSurveySubmissionRequest : Request() {
  override val path: String get() = manifest.endpoints().voiceActorSurveySubmission()
  /**
   * Reading before assignment throws UninitializedPropertyAccessException; the private setter
   * keeps assignment inside this class.
   */
  override lateinit var parameters: Map<String, String>
    private set
}
