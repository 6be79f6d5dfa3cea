// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin). There is no Google account
// picker: a sign-in answers cancelled unless a test's own call has set GoogleSignIn.account.
// The sign-in and permission screens are activities started for a result, which a test answers.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInAccount(
    val idToken: String?,
    val email: String,
    val displayName: String?,
    val grantedScopes: MutableSet<Scope> = mutableSetOf(),
)

class GoogleSignInOptions private constructor(val requestsEmail: Boolean, val serverClientId: String?) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail
        private var clientId = options.serverClientId

        fun requestEmail() = apply { email = true }

        fun requestIdToken(serverClientId: String) = apply { clientId = serverClientId }

        fun build() = GoogleSignInOptions(email, clientId)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false, null)
    }
}

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {
    val signInIntent: Intent get() = Intent(GoogleSignIn.SIGN_IN_ACTION)

    fun signOut(): Task<Void?> {
        GoogleSignIn.account = null
        return Tasks.forResult(null)
    }
}

object GoogleSignIn {
    internal const val SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    private const val PERMISSIONS_ACTION = "com.google.android.gms.auth.REQUEST_PERMISSIONS"

    /** The account signed in on this device; null (the default) until a test's own call sets it. */
    @JvmStatic
    var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        account?.let { Tasks.forResult(it) } ?: Tasks.forException(Exception("12501: sign-in cancelled"))

    @JvmStatic
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = account

    @JvmStatic
    fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: Scope): Boolean =
        account != null && account.grantedScopes.containsAll(scopes.toList())

    /** Grants nothing by itself: only a test adds scopes to the account's grantedScopes. */
    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, account: GoogleSignInAccount?, vararg scopes: Scope) {
        activity.startActivityForResult(Intent(PERMISSIONS_ACTION), requestCode)
    }
}
