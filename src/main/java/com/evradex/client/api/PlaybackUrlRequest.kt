/*
 * Builds the request for a playback URL by turning every constructor argument into a string
 * parameter. The parameters are built once, at construction, and paired with the playback URL read
 * from manifest. The arguments are not kept as properties, so the params map is the only place
 * they remain.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

class PlaybackUrlRequest(
	sequenceId: String,
	playlistId: String?,
	videoOffsetTime: Duration,
	audioBalance: Double,
	includeCountdown: Boolean,
	includeOverlay: Boolean,
	includePoseNames: Boolean,
	includeSanskritNames: Boolean,
	includeClosedCaptions: Boolean,
	mirrorVideo: Boolean,
	videoQualityId: Int,
	cellularConnection: Boolean,
	chromecast: Boolean,
	airplay: Boolean
) : Request() {
	override val url = manifest.requestUrls.playbackUrl
	/**
	 * Each value is sent as text: booleans become "true" or "false", and the offset becomes its
	 * seconds value. A missing playlistId stays null, so the map's values are nullable.
	 */
	override val params = mapOf(
		"sequenceId" to sequenceId,
		"playlistId" to playlistId,
		"videoOffsetTime" to videoOffsetTime.seconds.toString(),
		"audioBalance" to audioBalance.toString(),
		"includeCountdown" to includeCountdown.toString(),
		"includeOverlay" to includeOverlay.toString(),
		"includePoseNames" to includePoseNames.toString(),
		"includeSanskritNames" to includeSanskritNames.toString(),
		"includeClosedCaptions" to includeClosedCaptions.toString(),
		"mirrorVideo" to mirrorVideo.toString(),
		"videoQualityId" to videoQualityId.toString(),
		"cellularConnection" to cellularConnection.toString(),
		"chromecast" to chromecast.toString(),
		"airplay" to airplay.toString()
	)
}
