// Stand-in for Facebook login (com.facebook.login). The login screen is an activity started for a
// result: the result given back (by a test) succeeds only with RESULT_OK and an access token that a
// test's own call supplied (AccessToken.currentAccessToken); otherwise the login answers cancelled.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        (callbackManager as CallbackManagerImpl).callbacks[REQUEST_CODE] = { resultCode, _ ->
            val token = AccessToken.currentAccessToken
            if (resultCode == Activity.RESULT_OK && token != null) callback.onSuccess(LoginResult(token)) else callback.onCancel()
        }
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        activity.startActivityForResult(Intent(LOGIN_ACTION), REQUEST_CODE)
    }

    fun logOut() {
        AccessToken.currentAccessToken = null
    }

    companion object {
        const val REQUEST_CODE = 64206
        private const val LOGIN_ACTION = "com.facebook.LOGIN"
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
