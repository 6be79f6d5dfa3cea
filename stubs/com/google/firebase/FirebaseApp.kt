// Stand-in for Firebase's FirebaseApp (com.google.firebase): start-up that connects to nothing.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val instance = FirebaseApp()

        @JvmStatic
        fun getInstance(): FirebaseApp = instance

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = instance
    }
}
