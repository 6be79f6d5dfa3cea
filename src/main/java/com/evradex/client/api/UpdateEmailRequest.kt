/*
 * Request that sends the given email as its only parameter, under key "email", to a
 * manifest-supplied URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdateEmailRequest(email: String) : Request() {
  override val url: String get() = manifest.requestUrls.updateEmail
  override val params: Map<String, String> = mapOf(
    "email" to email,
  )
}
