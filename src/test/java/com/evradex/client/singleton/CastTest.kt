package com.evradex.client.singleton

import com.evradex.running.AppDriver
import com.evradex.seconds
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 23's state handling, through the Cast stand-in: each change reaches the handler once, a load waits for the device. */
class CastTest : AppDriver() {
    @Test
    fun loadWaitsForTheDeviceAndChangesReachTheHandlerOnce() {
        launch()
        val changes = mutableListOf<String>()
        Cast.eventHandler = object : CastEventHandler {
            override fun onCastStateChanged(old: CastState, new: CastState) {
                changes += "$old>$new started=${Cast.isConnectionStarted(old, new)} lost=${Cast.isConnectionLost(old, new)}"
            }

            override fun onPlayerStateChanged() {
                changes += "${Cast.playerState}"
            }
        }
        // No device yet: the load waits, then plays on the device once it connects, from its start time.
        Cast.load(LoadParams("Run", "https://media.test/run.mp4", 90.seconds))
        assertTrue(!Cast.isConnectedOrConnecting() && Cast.position == null)
        val context = CastContext.getSharedInstance(activity)
        context.connectDevice(CastDevice("Den"))
        assertTrue(idleUntil { (Cast.position?.seconds ?: 0.0) >= 90.0 })
        Cast.pause()
        assertEquals(90.0, Cast.position!!.seconds, 0.5)
        val remote = context.sessionManager.currentCastSession!!.remoteMediaClient!!
        assertEquals("https://media.test/run.mp4", remote.mediaStatus!!.mediaInfo!!.contentId)
        // A repeated report of the same state is no change; a cancelled player keeps the session until it ends.
        Cast.onCastStateChanged()
        Cast.endSession()
        assertEquals(listOf("NO_DEVICES_AVAILABLE>CONNECTED started=true lost=false", "PLAYING", "PAUSED", "NO_MEDIA",
            "CONNECTED>NOT_CONNECTED started=false lost=true"), changes)
        assertTrue(!Cast.isConnectionStarted(CastState.CONNECTING, CastState.CONNECTED) && Cast.position == null)
        Cast.eventHandler = null
    }
}
