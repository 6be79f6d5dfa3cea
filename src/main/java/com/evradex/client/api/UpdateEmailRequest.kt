package com.evradex.client.api

import com.evradex.client.manifest

class UpdateEmailRequest(email: String) : Request() {
  override val path: String get() = manifest.endpoints().updateEmail()
  /**
   * The email is sent exactly as given, with no trimming or validation here.
   */
  override val parameters: Map<String, String> = mapOf(
    "email" to email,
  )
}
