// Stand-in for Google Play services' AdvertisingIdClient: no advertising id is available here, so
// every lookup fails.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.IOException

class AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info = throw IOException("Advertising id unavailable")
    }
}
