package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.api.RecordPracticeFinishedRequest
import com.evradex.client.api.RecordPracticeStartedRequest
import com.evradex.client.api.RecordProgressRequest
import com.evradex.client.api.Sequence
import com.evradex.client.currentClockTime
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Trackers
import com.evradex.seconds

/**
 * Stores practice progress. Reports to the server, and saves the workout when it's complete.
 */
class ProgressController(private val sequence: Sequence, private var getCurrentSequenceTime: () -> Duration) {

    private var finished = false

    private val startClockTime = currentClockTime()

    private var lastClockTime = currentClockTime()
    /**
     * currentTime has no backing field and only calls the constructor lambda, so reading it here
     * works even though it is declared below.
     */
    private var lastSequenceTime = currentTime

    /**
     * Practice time accumulated up to the last progress report.
     */
    private var accumulatedTime = Duration.zero

    private val currentTime: Duration
        get() = getCurrentSequenceTime()

    /**
     * Starting the practice is reported as soon as the controller is constructed.
     */
    init {
        Network.send(RecordPracticeStartedRequest(sequenceId = sequence.sequenceId, sequenceTime = currentTime))
        Logger.logEventWithProperties(
            "practice_started",
            mapOf("sequenceId" to sequence.sequenceId)
        )
    }

    /**
     * Total time the user has practiced this sequence so far, including time since the last progress report.
     */
    val totalTime: Duration
        get() = accumulatedTime + currentTime - lastSequenceTime

    /**
     * Ends this session, saves the workout and reports the finished practice to the server.
     */
    fun finish() {
        // Later calls do nothing, so the workout is saved and the finish is reported at most once.
        if (finished)
            return
        finished = true

        // The saved duration is capped at the last snap time. last() throws if snapTimes is empty.
        val completedTime = minOf(sequence.snapTimes.last(), totalTime)

        // A zero or negative duration saves no workout, but the finish request is still sent.
        if (completedTime > Duration.zero) {
            Trackers.saveWorkout(
                name = sequence.trackerLabel,
                startTime = startClockTime,
                duration = completedTime
            )
        }
        Network.send(RecordPracticeFinishedRequest(sequenceId = sequence.sequenceId))
    }

    /**
     * Adds the time since the last report, reports progress to the server and continues from the given
     * sequence time.
     */
    fun updateSequenceTime(newSequenceTime: Duration = currentTime) {
        // Example: accumulated 60s, last report at 100s, now at 130s gives accumulated 90s.
        accumulatedTime += (currentTime - lastSequenceTime)
        Network.send(RecordProgressRequest(sequence.sequenceId, lastSequenceTime, currentTime))
        lastClockTime = currentClockTime()
        // After a seek, newSequenceTime differs from currentTime. The skipped span is not counted,
        // because the next delta starts from the new position.
        lastSequenceTime = newSequenceTime
    }

    /**
     * Reports progress if more than two seconds have passed since the last report.
     */
    fun reportProgressIfIdle() {
        // This throttles progress requests to at most one per two seconds of clock time.
        if (currentClockTime() > lastClockTime + 2.seconds) {
            updateSequenceTime()
        }
    }
}
