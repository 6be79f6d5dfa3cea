package com.evradex.running

import com.evradex.client.controllers.SignInViewController
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.controllers.start.StartViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountJobsTest : AppDriver() {
    private fun openWelcome() {
        launch()
        StartViewController.promptSignIn() // the menu's "Log In" row
        settle()
        assertTrue(texts().toString(), top is WelcomeViewController && shows("Guided runs, made for you"))
    }

    @Test
    fun signUpWithEmailAndPassword() {
        openWelcome()
        tap("Sign Up")
        assertTrue(top is SignInViewController && shows("Create your account"))
        type("new@runner.test", 0)
        type("secret1", 1)
        tap("Sign Up")
        check(idleUntil { server.records("signup").isNotEmpty() }) { texts().toString() }
        assertEquals("new@runner.test", server.users.single { it.email != null }.email)
    }

    @Test
    fun signInErrorsAndForgotPassword() {
        openWelcome()
        tap("Log In")
        tap("Sign In")
        assertTrue(shows("Please enter a valid email address."))
        tap("OK")
        tap("Forgot Password")
        assertTrue(shows("Please enter your email."))
        tap("OK")
        type("who@runner.test", 0)
        type("secret1", 1)
        tap("Sign In")
        check(idleUntil { shows("Create Account") }) { texts().toString() }
    }
}
