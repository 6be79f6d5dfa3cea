/*
 * Supplies the Cast framework options: the receiver application id, plus media notification
 * options whose target activity is AppActivity.
 */
package com.evradex.client

import android.content.Context
import com.evradex.receiverApplicationId
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider: OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(receiverApplicationId)
            .setCastMediaOptions(
                CastMediaOptions.Builder()
                    .setNotificationOptions(
                        NotificationOptions.Builder()
                            .setTargetActivityClassName(".AppActivity")
                            .build()
                    )
                    .build()
            )
            .build()

    /**
     * Returns an empty list, so no session providers are added beyond the default Cast session.
     */
    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider> = mutableListOf()

}
