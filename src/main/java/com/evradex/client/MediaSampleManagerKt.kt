package com.evradex.client

import com.evradex.client.api.SettingSelectorType

/**
 * Only these three selector types have samples; lookups for any other type return null.
 */
val managers: Map<SettingSelectorType, MediaSampleManager> = mapOf(
    SettingSelectorType.PLAYLIST_TYPE to AudioPlaylistSampleManager(),
    SettingSelectorType.VOICE_ACTOR to SingleSampleManager(false, SettingSelectorType.VOICE_ACTOR),
    SettingSelectorType.VERBOSITY to SingleSampleManager(false, SettingSelectorType.VERBOSITY),
)
