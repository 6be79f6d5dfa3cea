/*
 * First screen for a signed-out user, where both choices push a SignInViewController carrying the
 * same success callback. Sign-up can run onboarding first when the manifest asks for it.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.views.WelcomeView

public class WelcomeViewController(private val onSignInSuccess: () -> Unit = {}) : ViewController() {
    override val view: WelcomeView = WelcomeView(this)

    // Disposing the welcome screen exits the app.
    override fun onDispose() {
        App.exitApp()
    }

    public fun showSignIn() {
        App.pushViewController(SignInViewController(signUp = false, onSignInSuccess))
    }

    public fun signUp() {
        // A missing onboarding config or a null flag counts as false.
        val showOnboardingBeforeSignIn = manifest.onboardingConfig?.showBeforeLogin == true

        if (showOnboardingBeforeSignIn) {
            // The sign-up screen is pushed only once onboarding calls this block.
            StartViewController.promptOnboarding {
                App.pushViewController(SignInViewController(signUp = true, onSignInSuccess))
            }
        } else {
            App.pushViewController(SignInViewController(signUp = true, onSignInSuccess))
        }
    }
}
