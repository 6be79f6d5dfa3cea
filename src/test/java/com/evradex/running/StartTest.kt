/*
 * Launches the app once and checks that the start screen is built from a single manifest request
 * to the server.
 */
package com.evradex.running

import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppDriver() {
    @Test
    fun startScreenShowsTheServersManifest() {
        launch()
        assertTrue(top is StartViewController)
        assertEquals(1, server.records("manifest").size)
        assertTrue(texts().toString(), shows("Run type"))
    }
}
