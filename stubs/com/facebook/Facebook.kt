// Stand-in for the Facebook SDK core (com.facebook). There are no Facebook servers: the "me" Graph
// request answers with the profile fields of the access token that a test's own call supplied.
package com.facebook

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}

/** Hands activity results to the callbacks registered for their request codes. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    val callbacks = mutableMapOf<Int, (Int, Intent?) -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}

/** profile: the user's Graph fields (e.g. first_name, last_name, email). */
class AccessToken(val token: String, val profile: Map<String, String> = emptyMap()) {
    companion object {
        /** Null (the default) until a test's own call supplies a token; log-out clears it. */
        @JvmStatic
        var currentAccessToken: AccessToken? = null
    }
}

class FacebookRequestError(val errorMessage: String?)

class GraphResponse(val error: FacebookRequestError?)

class GraphRequest private constructor(private val accessToken: AccessToken?, private val callback: GraphJSONObjectCallback?) {
    var parameters = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    /** Answers on the main looper with the requested "fields" of the token's profile. */
    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            val token = accessToken
            if (token == null) {
                callback?.onCompleted(null, GraphResponse(FacebookRequestError("An active access token must be used")))
            } else {
                val fields = parameters.getString("fields").orEmpty().split(',').map { it.trim() }
                val obj = JSONObject()
                token.profile.filterKeys { it in fields }.forEach { (key, value) -> obj.put(key, value) }
                callback?.onCompleted(obj, GraphResponse(null))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?) = GraphRequest(accessToken, callback)
    }
}
