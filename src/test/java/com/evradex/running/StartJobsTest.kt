/*
 * Seeds a user's server-side state and the app's stored cred, then launches and checks which
 * screens follow the manifest. knownUser creates a user by posting to /manifest and stores its
 * cred in the app's preferences, so launch acts as a returning user. generated asks the server for
 * a sequence for that user and takes its id from the reply. All seeding has to happen before
 * launch or relaunch. Checks read screens(), the stack's class names from bottom to top, and the
 * server's records.
 */
package com.evradex.running

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.server.Practice
import com.evradex.server.User
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 2-5: what follows the manifest on start, from a known user's server state. */
class StartJobsTest : AppDriver() {
    /**
     * A getter, so each use reads the preferences again after relaunches.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)

    /** A user the server already knows, whose cred the app has stored (as after an earlier run). */
    private fun knownUser(): User {
        post("/manifest")
        // The user just created by the post is the last one on the server; commit writes
        // synchronously so the next launch reads the cred.
        return server.users.last().also { prefs.edit().putString("cred", it.cred).commit() }
    }

    /** A sequence the server generated for [user]. */
    private fun generated(user: User) = Regex("\"sequenceId\":\"(\\w+)\"").find(post("/api/generate", "cred" to user.cred))!!.groupValues[1]

    private fun screens() = activity.viewControllers.map { it.javaClass.simpleName }

    @Test
    fun startMessageThenSurveyThenMembershipNudge() {
        // One recorded practice is given to the user before launch; the test then expects the
        // start message.
        knownUser().practices += Practice("h1", "s1", System.currentTimeMillis())
        launch()
        assertTrue(texts().toString(), top is MessageViewController && shows("Nice first run!") && shows("Running tips"))
        tap("Back")
        assertTrue(screens().toString(), idleUntil { top is SelectorViewController && shows("How often do you run?") })
        tap("Almost every day")
        back() // confirms the answer
        assertTrue(idleUntil { server.records("recordSurveyAnswer").isNotEmpty() })
        // Choosing "Almost every day" is sent as answerId "3".
        assertEquals("3", server.records("recordSurveyAnswer").single()["answerId"])
        // The purchase screen is expected second in the stack, directly above start.
        assertTrue(screens().toString(), idleUntil { activity.viewControllers.getOrNull(1) is PurchaseViewController })
    }

    @Test
    fun linkedSequenceAndPushLinkPromptThenLoad() {
        serveManifest("pushNotificationOpenUrl" to JsonPrimitive("https://offers.test/push"))
        val sequenceId = generated(knownUser())
        // The view intent opens the share page for the sequence; the google.message_id extra makes
        // it arrive as a push message open.
        relaunch(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/pages/share?sequenceId=$sequenceId")).putExtra("google.message_id", "m1"))
        assertEquals("https://offers.test/push", server.records("recordLinkClicked").single()["id"])
        // The push URL is both recorded as a link click and opened in another activity.
        assertEquals("https://offers.test/push", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(texts().toString(), top is AlertViewController && shows("Do you want to start the practice you opened?"))
        tap("Accept")
        assertEquals(listOf("StartViewController", "LoadingViewController"), screens().take(2))
        assertTrue(idleUntil { server.records("practice").any { it["sequenceId"] == sequenceId } })
    }

    @Test
    fun resumePromptLoadsTheSequenceToResume() {
        val user = knownUser()
        // The server will offer this generated sequence for resuming at the next launch.
        user.sequenceIdToResume = generated(user)
        launch()
        assertTrue(texts().toString(), top is AlertViewController && shows("Do you want to resume your last practice?"))
        tap("Accept")
        assertEquals(listOf("StartViewController", "LoadingViewController"), screens().take(2))
        assertTrue(idleUntil { server.records("practice").any { it["sequenceId"] == user.sequenceIdToResume } })
    }

    @Test
    fun storedManifestWhenOfflineAndAlertWithNone() {
        launch()
        // With the server stopped, the relaunch below runs offline.
        server.stop()
        relaunch()
        // The stored manifest builds the start screen; the failed length options request alerts over it.
        assertEquals(listOf("StartViewController", "AlertViewController"), screens())
        assertTrue(texts().toString(), shows("Run type") && shows("Something went wrong"))
        // Removing this key leaves the app with no stored manifest for the next relaunch.
        prefs.edit().remove("manifestJson5.3").commit()
        relaunch()
        // No manifest at all: only the alert, whose button exits.
        assertEquals(listOf("AlertViewController"), screens())
        assertTrue(shows("Something went wrong"))
    }
}
