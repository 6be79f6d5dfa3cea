package com.evradex.client.singleton

import com.evradex.client.api.Request

/**
 * Each call is handed on to NetworkHelper.
 */
object Network: NetworkHelperInterface {
    private val networkHelper = NetworkHelper

    /**
     * This is fire-and-forget: nothing receives the response.
     */
    override fun send(request: Request) {
        networkHelper.postIgnoringResponse(request)
    }

    /**
     * The callback is given the response as a String.
     */
    override fun sendWithCallback(request: Request, callback: (String) -> Unit) {
        networkHelper.post(request, callback)
    }

    override fun sendWithSavedResponse(
            request: Request,
            savedResponseKey: Key<String>,
            callback: (String) -> Unit,
    ) {
        networkHelper.postSaved(request, savedResponseKey, callback)
    }

    override fun isConnected() = networkHelper.isOffline()

    override fun setCredentials(cred: String, metadata: String) {
        networkHelper.trackEvent(cred, metadata)
    }

    override fun updateFcmToken(fcmToken: String) {
        networkHelper.setFcmToken(fcmToken)
    }
}
