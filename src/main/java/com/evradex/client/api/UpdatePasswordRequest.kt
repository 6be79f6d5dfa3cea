package com.evradex.client.api

import com.evradex.client.manifest

class UpdatePasswordRequest(password: String) : Request() {
  override val path: String get() = manifest.endpoints().updatePassword()
  /**
   * Type is inferred from mapOf as Map<String, String>, matching the overridden property.
   */
  override val parameters = mapOf("password" to password)
}
