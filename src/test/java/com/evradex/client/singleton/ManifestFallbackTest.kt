package com.evradex.client.singleton

import com.evradex.client.api.Manifest
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.manifest
import com.evradex.running.AppDriver
import com.evradex.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 5's manifest: what a stored or sent body decodes to, and the refetch that must not fall back to the stored copy. */
class ManifestFallbackTest : AppDriver() {
    @Test
    fun decodingAndRefetchWithoutStoredCopy() {
        // A newer server's keys are skipped and missing ones take their defaults, so an older stored copy still starts the app.
        assertEquals(Manifest(menuPageTitle = "Menu", rewindPerSongLeftLimit = 30.seconds),
            Manifest.fromJson("""{"menuPageTitle":"Menu","newKey":{"a":[1]},"rewindPerSongLeftLimit":{"seconds":30}}"""))

        launch()
        val stored = manifest
        server.stop()
        // After sign-in or purchase the stored (older) manifest is not used: the server's failure alerts, nothing goes on.
        var ran = false
        App.fetchManifestFromUrl(false) { ran = true }
        assertTrue(idleUntil { top is AlertViewController })
        assertTrue(!ran && UserPrefs.getString(Key.Manifest) != null)
        assertSame(stored, manifest)
    }
}
