/*
 * Requests a playlist from the playlist URL in manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PlaylistRequest : Request() {
	override val url = manifest.requestUrls.playlist
	/**
	 * Callers must set this before it is read, because lateinit throws otherwise.
	 */
	override lateinit var params: Map<String, String?>
}
