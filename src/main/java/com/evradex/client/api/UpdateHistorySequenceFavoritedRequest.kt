package com.evradex.client.api

import com.evradex.client.manifest

/** Update whether [sequenceId] is marked as a favorite */
class UpdateHistorySequenceFavoritedRequest(sequenceId: String, favorite: Boolean) : Request() {
  override val url: String get() = manifest.requestUrls.updateHistorySequenceFavorited
  /**
   * Boolean.toString gives "true" or "false", so the flag is sent as that text.
   */
  override val params: Map<String, String> = mapOf(
    "sequenceId" to sequenceId,
    "favorite" to favorite.toString(),
  )
}
