package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

internal class RecordPracticeStartedRequest(
    sequenceId: String,
    sequenceTime: Duration
) : Request() {
    /**
     * sequenceTime is a Duration, converted through seconds into a string before sending.
     */
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "sequenceTime" to sequenceTime.seconds.toString()
    )

    override val url get() = manifest.requestUrls.recordPracticeStarted
}
