/*
 * Holds a title, a video URL and the Duration at which playback starts.
 */
package com.evradex.client.singleton

import com.evradex.Duration

data class LoadParams(val title: String, val videoUrl: String, val playbackStartTime: Duration)
