/*
 * Records that practice of one sequence finished, sending only that sequenceId.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordPracticeFinishedRequest(sequenceId: String) : Request() {
    override val params = mapOf("sequenceId" to sequenceId)

    override val url get() = manifest.requestUrls.recordPracticeFinished
}
