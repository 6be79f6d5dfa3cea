package com.evradex.client.api

import com.evradex.client.manifest

class PlaylistRequest : Request() {
	override val endpoint = manifest.endpoints.playlist
	/**
	 * Must be assigned before params is read, or lateinit access throws.
	 */
	override lateinit var params: Map<String, String?>
}
