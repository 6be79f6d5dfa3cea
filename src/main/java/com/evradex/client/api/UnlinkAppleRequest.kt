package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkAppleRequest : Request() {
  /**
   * A getter, so the endpoint is read from manifest on each access, not at construction.
   */
  override val path: String get() = manifest.endpoints().unlinkApple()
  override val parameters: Map<String, String> = emptyMap()
}
