/*
 * Requests a practice for a sequence. A null playlistTypeId stays a null value rather than
 * becoming the text "null".
 */
package com.evradex.client.api

import com.evradex.client.manifest

class PracticeRequest(
	sequenceId: String,
	playlistTypeId: Int?
) : Request() {
	override val url = manifest.requestUrls.practice
	override val params = mapOf(
		"sequenceId" to sequenceId,
		"playlistTypeId" to playlistTypeId?.toString()
	)
}
