package com.evradex.client.api

import com.evradex.Duration
import com.evradex.client.manifest

internal class RecordFeedbackRequest(
    text: String,
    feedbackType: FeedbackType,
    subject: String? = null,
    messageId: String? = null,
    duration: Duration? = null,
    sequenceId: String? = null
) : Request() {
    /**
     * Absent optional arguments stay in the map as null values. The duration goes out under the
     * key sequenceTime, as seconds.
     */
    override val params = mapOf(
        "text" to text,
        "feedbackType" to feedbackType.toString(),
        "subject" to subject,
        "messageId" to messageId,
        "sequenceTime" to duration?.seconds?.toString(),
        "sequenceId" to sequenceId
    )

    override val url get() = manifest.requestUrls.recordFeedback
}
