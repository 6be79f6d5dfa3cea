/*
 * Request that sends the given password as its only parameter, under key "password", to a
 * manifest-supplied URL.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UpdatePasswordRequest(password: String) : Request() {
  override val url: String get() = manifest.requestUrls.updatePassword
  override val params = mapOf("password" to password)
}
