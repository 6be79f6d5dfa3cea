package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkGoogleRequest : Request() {
  /**
   * A getter rather than a stored value, so manifest is consulted on every read.
   */
  override val path: String get() = manifest.endpoints().unlinkGoogle()
  override val parameters: Map<String, String> = emptyMap()
}
