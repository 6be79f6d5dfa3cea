package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkFacebookRequest : Request() {
  /**
   * Computed per access, so the endpoint comes from the current manifest each time.
   */
  override val path: String get() = manifest.endpoints().unlinkFacebook()
  override val parameters: Map<String, String> = emptyMap()
}
