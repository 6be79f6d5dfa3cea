/*
 * Request whose URL is read from the manifest on every access and which sends no parameters.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class UnlinkAppleRequest : Request() {
  override val url: String get() = manifest.requestUrls.unlinkApple
  override val params: Map<String, String> = emptyMap()
}
