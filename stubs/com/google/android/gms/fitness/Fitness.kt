// Stand-in for Google Fit (com.google.android.gms.fitness): there is no Fit store; an inserted
// session is kept in memory (Fitness.insertedSessions).
package com.google.android.gms.fitness

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Fitness {
    @JvmField
    val SCOPE_ACTIVITY_READ_WRITE = Scope("https://www.googleapis.com/auth/fitness.activity.write")

    /** Every session saved, in order, with the account it was saved for. */
    val insertedSessions = mutableListOf<Pair<GoogleSignInAccount, SessionInsertRequest>>()

    @JvmStatic
    fun getSessionsClient(activity: Activity, account: GoogleSignInAccount) = SessionsClient(account)
}

class SessionsClient internal constructor(private val account: GoogleSignInAccount) {
    fun insertSession(request: SessionInsertRequest): Task<Void?> {
        Fitness.insertedSessions += account to request
        return Tasks.forResult(null)
    }
}
