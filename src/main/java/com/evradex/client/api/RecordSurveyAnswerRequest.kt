/*
 * Records a survey answer, sending both integer ids as decimal strings, so 7 becomes "7".
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordSurveyAnswerRequest(surveyId: Int, answerId: Int) : Request() {
    override val params = mapOf(
        "surveyId" to surveyId.toString(),
        "answerId" to answerId.toString()
    )

    override val url get() = manifest.requestUrls.recordSurveyAnswer
}
