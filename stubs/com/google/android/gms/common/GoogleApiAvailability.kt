// Stand-in for Google Play services' GoogleApiAvailability: it reports the services available, the
// other stand-ins in stubs/ answering in their place.
package com.google.android.gms.common

import android.content.Context

class GoogleApiAvailability private constructor() {
    /** 0 is ConnectionResult.SUCCESS. */
    fun isGooglePlayServicesAvailable(context: Context): Int = 0

    companion object {
        private val instance = GoogleApiAvailability()

        @JvmStatic
        fun getInstance(): GoogleApiAvailability = instance
    }
}
