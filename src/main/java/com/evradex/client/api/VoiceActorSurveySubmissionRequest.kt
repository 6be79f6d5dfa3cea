/*
 * Request with a manifest-supplied URL whose lateinit params have a private setter, so only this
 * class can assign them.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class VoiceActorSurveySubmissionRequest : Request() {
  override val url: String get() = manifest.requestUrls.voiceActorSurveySubmission
  override lateinit var params: Map<String, String>
    private set
}
