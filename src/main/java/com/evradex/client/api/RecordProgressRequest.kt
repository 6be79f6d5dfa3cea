package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

internal class RecordProgressRequest(
    sequenceId: String,
    sequenceStartTime: Duration,
    sequenceEndTime: Duration
) : Request() {
    /**
     * The start and end of the recorded span each go out as a separate seconds string.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "sequenceStartTime" to sequenceStartTime.seconds.toString(),
        "sequenceEndTime" to sequenceEndTime.seconds.toString()
    )

    override val url get() = manifest.requestUrls.recordProgress
}
