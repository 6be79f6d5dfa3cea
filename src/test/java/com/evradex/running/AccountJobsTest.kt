/*
 * Drives the sign-in and sign-up screens end to end against the in-process server, tapping and
 * typing on what the screen shows. Each test reaches the welcome screen either because the served
 * manifest asks for login on start or through the start screen's sign-in prompt. It then checks
 * both the screen it lands on and what the server recorded. Accounts that must already exist are
 * posted to the sign-up endpoint first. Social sign-in is cancelled until the test sets
 * GoogleSignIn.account or AccessToken.currentAccessToken and taps again.
 */
package com.evradex.running

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.widget.EditText
import com.evradex.client.controllers.AlertViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.widget.ImageButton
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountJobsTest : AppDriver() {
    /**
     * Shared entry for most tests: launches, opens the welcome screen and asserts its tagline,
     * with the screen's texts as the failure message.
     */
    private fun openWelcome() {
        launch()
        StartViewController.promptSignIn() // the menu's "Log In" row
        settle()
        assertTrue(texts().toString(), top is WelcomeViewController && shows("Guided runs, made for you"))
    }

    /** An account the server already has, made as the app's sign-up makes it. */
    private fun account(email: String, password: String) = post("/api/signup", "email" to email, "password" to password)

    /** Taps the sign-in form's [index]th social button (Google, Facebook) and answers the screen it starts. */
    private fun signInWith(index: Int) {
        // Keeps only ImageButtons whose parent has exactly two children; the two social buttons
        // are picked out this way, so index 0 and 1 depend on their order in that parent.
        val buttons = findAll(top.container.parentView) { it is ImageButton && (it.parent as android.view.ViewGroup).childCount == 2 }
        buttons[index].performClick()
        // Robolectric never answers an activity started for result, so the started intent is fed
        // back as RESULT_OK with an empty Intent. The app's result handling then reads whatever
        // sign-in state the test set beforehand.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        settle()
    }

    /** Job 6: the manifest asks for login on start; the welcome screen offers log in and sign up, and is gone once logged in. */
    @Test
    fun welcomeOnStartOffersLogInAndSignUp() {
        // serveManifest restarts the server, so it must run before account() posts to it and
        // before launch().
        serveManifest("displayLoginOnStart" to JsonPrimitive(true))
        account("known@runner.test", "secret1")
        launch()
        assertTrue(texts().toString(), top is WelcomeViewController && shows("Guided runs, made for you"))
        tap("Sign Up")
        assertTrue(texts().toString(), top is SignInViewController && shows("Create your account"))
        back()
        tap("Log In")
        assertTrue(texts().toString(), top is SignInViewController && shows("Welcome back"))
        val email = findAll(top.container.parentView) { it is EditText }[0] as EditText // typed on an e-mail keyboard
        // Masking keeps only the class and variation bits, so other input flags on the field do
        // not affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION))
        type("known@runner.test", 0)
        type("secret1", 1)
        tap("Sign In")
        assertTrue(texts().toString(), idleUntil { top is SelectorViewController })
        // Each tap accepts the default answer of one onboarding question.
        repeat(3) { tap("Select") } // onboarding
        assertTrue(texts().toString(), idleUntil { top is StartViewController })
        settle(2_000)
        // Only the start screen is left on the stack; relaunch then shows that stored prefs keep
        // the user logged in, so the welcome screen does not return.
        assertEquals(listOf(StartViewController), activity.viewControllers)
        relaunch()
        assertEquals(listOf(StartViewController), activity.viewControllers)
    }

    /** Jobs 8 and 11: sign-up reaches the server, then onboarding steps through its settings to the start screen. */
    @Test
    fun signUpWithEmailThenOnboarding() {
        openWelcome()
        tap("Sign Up")
        assertTrue(top is SignInViewController && shows("Create your account"))
        type("new@runner.test", 0)
        type("secret1", 1)
        tap("Sign Up")
        // check rather than an assertion, failing with the screen's texts when the sign-up request
        // never reaches the server.
        check(idleUntil { server.records("signup").isNotEmpty() }) { texts().toString() }
        // single fails unless exactly one server user has an e-mail; users without one are left
        // out by the filter.
        assertEquals("new@runner.test", server.users.single { it.email != null }.email)
        assertTrue(texts().toString(), idleUntil { top is SelectorViewController && shows("What kind of run do you like?") })
        tap("Intervals")
        tap("Select")
        assertTrue(texts().toString(), shows("How much do you run?"))
        tap("Select")
        assertTrue(texts().toString(), shows("Pick your music"))
        tap("Select")
        assertTrue(idleUntil { top is StartViewController })
        assertTrue(texts().toString(), shows("Intervals"))
    }

    /** Jobs 7 and 9: the form's own errors, unknown e-mail, wrong password and forgot password (form and alert). */
    @Test
    fun signInErrorsAndForgotPassword() {
        account("known@runner.test", "secret1")
        openWelcome()
        tap("Log In")
        val field = find(activity.window.decorView) { it is EditText }!!
        // The e-mail field must be wider than half the window, so a form squeezed to its content
        // width fails here.
        assertTrue("${field.width} of ${field.rootView.width}", field.width > field.rootView.width / 2)
        // With nothing typed, the form's own validation alert shows instead of a request.
        tap("Sign In")
        assertTrue(shows("Please enter a valid email address."))
        tap("OK")
        tap("Forgot Password")
        assertTrue(shows("Please enter your email."))
        tap("OK")
        type("who@runner.test", 0)
        type("secret1", 1)
        tap("Sign In")
        // An unknown e-mail offers to create an account; "Not Now" keeps the form, whose password
        // field still holds secret1.
        check(idleUntil { shows("Create Account") }) { texts().toString() }
        tap("Not Now")
        type("known@runner.test", 0)
        tap("Forgot Password")
        assertTrue(texts().toString(), idleUntil { shows("We sent a link to reset your password to known@runner.test.") })
        tap("OK")
        type("wrong1", 1)
        tap("Sign In")
        assertTrue(texts().toString(), idleUntil { top is AlertViewController && shows("That is not the password for known@runner.test.") })
        // This second forgotPassword record comes from the wrong-password alert; the first came
        // from the form after the e-mail was typed.
        tap("Forgot Password")
        assertTrue(idleUntil { server.records("forgotPassword").size == 2 })
        assertEquals("known@runner.test", server.records("forgotPassword").last()["email"])
        assertTrue(texts().toString(), idleUntil { top is AlertViewController && shows("known@runner.test") })
    }

    /** Job 10 (and 8 with names): Google cancelled by default, then a test's account signs up with its names. */
    @Test
    fun googleSignInCancelledThenSignsUpWithNames() {
        openWelcome()
        tap("Sign Up")
        signInWith(0)
        // Google's cancellation alerts, while Facebook's, below, leaves the form shown with no
        // login request sent.
        assertTrue(texts().toString(), top is AlertViewController && shows("sign-in cancelled"))
        tap("OK")
        GoogleSignIn.account = GoogleSignInAccount("google-token", "ada@runner.test", "Ada Lovelace")
        signInWith(0)
        assertTrue(idleUntil { server.records("signup").isNotEmpty() })
        val user = server.users.single { it.email == "ada@runner.test" }
        // The first and last names asserted here are the two words of the account's display name,
        // and the account is linked to google.
        assertEquals(listOf("Ada", "Lovelace", "google"), listOf(user.firstName, user.lastName, user.linked.single()))
        assertTrue(texts().toString(), idleUntil { top is SelectorViewController })
    }

    /** Job 10: Facebook cancelled by default (no alert), then a test's token signs up with its profile's names. */
    @Test
    fun facebookSignInCancelledThenSignsUpWithProfileNames() {
        openWelcome()
        tap("Sign Up")
        signInWith(1)
        assertTrue(texts().toString(), top is SignInViewController && server.records("login").isEmpty())
        // The names come from the token's profile map, not from a display name.
        AccessToken.currentAccessToken = AccessToken("fb-token", mapOf("email" to "bo@runner.test", "first_name" to "Bo", "last_name" to "Diddley"))
        signInWith(1)
        assertTrue(idleUntil { server.records("signup").isNotEmpty() })
        val user = server.users.single { it.email == "bo@runner.test" }
        assertEquals(listOf("Bo", "Diddley", "facebook"), listOf(user.firstName, user.lastName, user.linked.single()))
    }
}
