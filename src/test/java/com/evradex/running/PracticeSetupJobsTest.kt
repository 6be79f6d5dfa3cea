package com.evradex.running

import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertTrue
import org.junit.Test

class PracticeSetupJobsTest : AppDriver() {
    /** Job 13: a drawer tile opens its selector; the chosen option is kept on the tile and sent with LengthOptionsRequest. */
    @Test
    fun choosingAnOptionKeepsItAndRefreshesLengths() {
        launch()
        assertTrue(texts().toString(), shows("Easy run"))
        tap("Run type")
        assertTrue(top is SelectorViewController)
        val before = server.records("lengthOptions").size
        tap("Intervals")
        back()
        assertTrue(top is StartViewController)
        assertTrue(texts().toString(), shows("Intervals"))
        assertTrue(idleUntil { server.records("lengthOptions").size > before })
        assertTrue(server.records("lengthOptions").last()["settings"].toString(), server.records("lengthOptions").last()["settings"]!!.contains("\"1\":2"))
    }
}
