package com.evradex.client.singleton

import com.evradex.client.api.Request

/**
 * Sends requests to the server as form POSTs, one at a time.
 */
interface NetworkHelperInterface {
    fun isOffline(): Boolean

    fun postIgnoringResponse(request: Request)

    fun post(request: Request, callback: ((String?) -> Unit)?)

    fun postSaved(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?)

    fun setFcmToken(fcmToken: String)

    fun trackEvent(name: String, value: String)
}
