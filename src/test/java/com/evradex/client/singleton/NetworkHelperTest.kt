package com.evradex.client.singleton

import android.content.Context
import com.evradex.client.api.Request
import com.evradex.running.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Job 37's queue, in a JVM of its own: NetworkHelper restores stored requests once, when first used. */
class NetworkHelperTest : AppDriver() {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)

    /** A request to an endpoint the server does not have: recorded there, answered 404. */
    private fun failing(name: String) = object : Request() {
        override val url = "${server.baseUrl}/api/$name"
        override val params = mapOf<String, String?>()
    }

    @Test
    fun storedRequestsGoFirstAndAFailingOneIsKeptWhileCallbacksFail() {
        prefs.edit().putString("pendingRequestIds", "1").putString("pendingRequest1",
            """{"url":"${server.baseUrl}/api/recordError","params":{"message":"from the last run"}}""").commit()
        launch()
        assertEquals("recordError", server.requests.first().name)
        assertEquals("from the last run", server.records("recordError").first()["message"])
        assertEquals(null, prefs.getString("pendingRequest1", null))

        var answer: String? = "none yet"
        Network.send(failing("stored"))
        Network.sendWithCallback(failing("waiting")) { answer = it }
        // The head is tried twice; the callback requests behind it then get null, and the head stays stored.
        assertTrue(idleUntil { answer == null })
        assertEquals(listOf("stored", "stored"), server.requests.map { it.name }.filter { it == "stored" || it == "waiting" })
        val id = prefs.getString("pendingRequestIds", "")!!
        assertEquals(failing("stored").url, JSONObject(prefs.getString("pendingRequest$id", "{}")!!).getString("url"))
    }
}
