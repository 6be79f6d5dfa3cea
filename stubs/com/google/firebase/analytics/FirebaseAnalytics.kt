// Stand-in for Firebase Analytics: there is no analytics service, so events, screens and the user id
// go nowhere.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
    }

    fun setUserId(id: String?) {
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
