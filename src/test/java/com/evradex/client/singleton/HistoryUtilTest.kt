package com.evradex.client.singleton

import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.SequenceUserProperties
import com.evradex.running.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 25-26 and 21: what the history lists and names, and its changes, local and sent. */
class HistoryUtilTest : AppDriver() {
    @Test
    fun favouritesNamesAndChanges() {
        launch()
        HistoryUtil.getHistoryItems()
        drainRequests()
        val (a2, b, a1) = listOf("a" to "p3", "b" to "p2", "a" to "p1").map { HistoryItem(sequenceId = it.first, practiceId = it.second) }
        history = HistoryResponse(mutableListOf(a2, b, a1), mapOf("a" to SequenceUserProperties("", true), "b" to SequenceUserProperties("Hills")))
        // A favourite run twice is listed once, as its newest practice; an empty name is no name.
        assertEquals(listOf(a2), HistoryUtil.getFavoriteHistoryItems())
        assertEquals(listOf(null, "Hills"), listOf(HistoryUtil.getSequenceName(a1), HistoryUtil.getSequenceName(b)))

        // Renaming a sequence without properties still reaches the server.
        HistoryUtil.renameSequence("a", "Tempo")
        HistoryUtil.renameSequence("c", "New")
        HistoryUtil.deleteItem("p2")
        var answers = listOf<Boolean>()
        HistoryUtil.setSequenceFavorite("a", false) { answers += it }
        drainRequests()
        assertEquals(listOf("a" to "Tempo", "c" to "New"), server.records("renameHistorySequence").map { it["sequenceId"] to it["name"] })
        assertEquals(listOf("p2"), server.records("deleteHistoryItem").map { it["practiceId"] })
        assertEquals(listOf(a2, a1), HistoryUtil.getHistoryItems())
        assertEquals(listOf("Tempo", "true"), listOf(HistoryUtil.getSequenceName(a1), answers.single().toString()))
        assertTrue(HistoryUtil.getFavoriteHistoryItems().isEmpty())

        // Offline: the favourite change reports failure and a refetch keeps the history shown.
        server.stop()
        HistoryUtil.setSequenceFavorite("a", true) { answers += it }
        HistoryUtil.fetchHistory()
        drainRequests()
        assertEquals(listOf(true, false), answers)
        assertEquals(listOf(a2, a1), HistoryUtil.getHistoryItems())
    }
}
