/*
 * Connects Facebook Login and Google Sign-In to a SignInViewController and reports each outcome
 * back to it. The Facebook flow starts in loginWithFacebook; its result reaches the callback
 * registered in init only after onActivityResult hands it to callbackManager, and on success a
 * Graph request fetches the profile before the controller is told. The Google flow starts in
 * launchGoogleSignIn, and its result comes back through the same onActivityResult, matched by
 * request code. The activity must forward its results here for either flow to finish.
 */
package com.evradex.client.controllers

import android.content.Intent
import android.os.Bundle
import com.evradex.client.singleton.activity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.json.JSONObject
import com.google.android.gms.tasks.Task
import com.facebook.login.LoginResult

/**
 * Helper for [SignInViewController] that handles Facebook and Google sign-in.
 */
class SignInViewControllerHelper(private val viewController: SignInViewController) {
    var signingIn = false
        private set

    /**
     * Receives activity results for the Facebook SDK and hands them to the callback registered in
     * init.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Lets onActivityResult tell the Google sign-in result apart from other activity results.
     */
    private val googleSignInRequestCode = 9001

    init {
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    viewController.dismissSignIn()
                }

                override fun onError(exception: FacebookException) {
                    viewController.onFacebookSignInError(exception.message)
                }

                // A login result holds only the token, so the name and email come from a separate
                // profile request.
                override fun onSuccess(loginResult: LoginResult) {
                    requestFacebookProfile(loginResult)
                }
            },
        )
    }

    /** Requests the Facebook user profile. */
    private fun requestFacebookProfile(loginResult: LoginResult) {
        val bundle = Bundle()
        bundle.putString("fields", "first_name, last_name, email")

        val request = GraphRequest.newMeRequest(loginResult.accessToken) { objectJson, response ->
            handleProfileResponse(loginResult, objectJson, response)
        }
        request.parameters = bundle
        // Runs in the background, so the controller hears of the result later through
        // handleProfileResponse.
        request.executeAsync()
    }

    private fun handleProfileResponse(loginResult: LoginResult, objectJson: JSONObject?, response: GraphResponse?) {
        // A null object means the request failed, and the message may itself be null.
        if (objectJson == null) {
            viewController.onFacebookGraphRequestError(response?.error?.errorMessage)
            return
        }
        // optString gives "" for a missing key, so a profile without an email reports an empty
        // email.
        val email = objectJson.optString("email")
        val accessToken = loginResult.accessToken.token
        val firstName = objectJson.optString("first_name")
        val lastName = objectJson.optString("last_name")
        viewController.onFacebookSignIn(email, accessToken, firstName, lastName)
    }

    private fun handleGoogleResult(task: Task<GoogleSignInAccount>) {
        val account = if (task.isSuccessful) task.result else null

        if (account != null) {
            val name = account.displayName ?: ""
            // Example: "Ana Maria Silva" gives first "Ana" and last "Maria Silva"; "Ana" gives
            // "Ana" and ""; a null name gives "" and "".
            val firstName = name.substringBefore(' ')
            val lastName = name.substringAfter(' ', missingDelimiterValue = "")

            viewController.onGoogleSignIn(
                idToken = account.idToken!!,
                email = account.email,
                firstName = firstName,
                lastName = lastName,
            )
        } else {
            viewController.onGoogleSignInError(task.exception?.localizedMessage)
        }
    }

    /** Passes activity results to the Facebook SDK and handles the Google sign-in result. */
    public fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Each result goes to the Facebook manager before the Google check, so the request-code
        // test below does not block the Facebook flow.
        callbackManager.onActivityResult(requestCode, resultCode, intent)

        if (requestCode != googleSignInRequestCode) return
        // A Google result without an intent returns here without calling the controller.
        if (intent == null) return

        val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
        handleGoogleResult(task)
    }

    internal fun loginWithFacebook() {
        // Asks for the email permission that the profile request's email field relies on.
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }

    internal fun launchGoogleSignIn() {
        activity.startActivityForResult(googleSignInClient.signInIntent, googleSignInRequestCode)
    }

    companion object {
        /**
         * Built once and shared by all helper instances; the ID token it requests is what
         * handleGoogleResult passes on as idToken.
         */
        val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(
            activity,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.googleClientId)
                .build(),
        )
    }
}
