/*
 * Passes requests and settings straight to NetworkHelper. It offers posting that ignores the
 * response, posting with a String-or-null callback, and posting that also hands over a Key<String>
 * for a saved response. It also offers an offline check and updates of credentials and the FCM
 * token.
 */
package com.evradex.client.singleton

import com.evradex.client.api.Request

object Network {
    private val networkHelper = NetworkHelper

    fun send(request: Request) {
        networkHelper.postIgnoringResponse(request)
    }

    /**
     * The callback is given the response as a String, or null when the request failed.
     */
    fun sendWithCallback(request: Request, callback: (String?) -> Unit) {
        networkHelper.post(request, callback)
    }

    fun sendWithSavedResponse(
            request: Request,
            savedResponseKey: Key<String>,
            callback: (String?) -> Unit,
    ) {
        networkHelper.postSaved(request, savedResponseKey, callback)
    }

    fun isOffline() = networkHelper.isOffline()

    fun setCredentials(cred: String, metadata: String) {
        networkHelper.trackEvent(cred, metadata)
    }

    fun updateFcmToken(fcmToken: String) {
        networkHelper.setFcmToken(fcmToken)
    }
}
