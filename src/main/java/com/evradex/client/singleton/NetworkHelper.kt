/*
 * Sends POST requests one at a time through a Volley queue, adding a shared set of device and app
 * parameters to each one. doPost waits until the advertising-id lookup has finished, then builds
 * the full parameter map on the main thread, appends a RequestInfo to pendingRequests and starts
 * sendQueuedRequest unless a send chain is already running. sendQueuedRequest always sends the
 * head of the list; on success it moves to the next entry, and on a second failure in a row it
 * fails the entries that have callbacks and stops. Requests without a callback are stored in
 * UserPrefs under an id until they succeed, and init loads them back into the queue on the next
 * start.
 */
package com.evradex.client.singleton

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.DisplayMetrics
import com.android.volley.VolleyError
import com.evradex.client.api.Request
import com.evradex.client.currentClockTime
import com.evradex.seconds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import com.google.android.gms.tasks.Task
import com.android.volley.DefaultRetryPolicy
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

object NetworkHelper : NetworkHelperInterface {
    /**
     * Merged into every request by doPost, where null values are dropped; the presence of the
     * "advertisingId" key, even with a null value, is what lets doPost proceed.
     */
    private val commonParams = mutableMapOf<String, String?>()

    private val requestQueue = Volley.newRequestQueue(activity.applicationContext)
    /**
     * FIFO queue whose element 0 is the request currently in flight while sending is true.
     */
    private val pendingRequests = mutableListOf<RequestInfo>()
    /**
     * In-memory copy of the persisted id list; change it only through savePendingRequestIds so
     * UserPrefs stays in step.
     */
    private var pendingRequestIds: List<String> = listOf()
    /**
     * True while a send chain is running, so that doPost does not start a second chain alongside
     * it.
     */
    private var sending = false

    /**
     * Holds either a callback, optionally with a savedResponseKey, or a pendingRequestKey for a
     * persisted request, but never both; init throws if these rules are broken.
     */
    private class RequestInfo(val url: String, val params: Map<String, String>, val callback: ((String?) -> Unit)?, val savedResponseKey: Key<String>?, val pendingRequestKey: String?) {
        init {
            when {
                callback == null -> {
                    checkNotNull(pendingRequestKey) { "Must have pendingRequestKey when no callback" }
                    check(savedResponseKey == null) { "Can't have savedResponseKey without callback" }
                }
                pendingRequestKey != null -> {
                    error("Can't have callback and pendingRequestKey")
                }
            }
        }
    }

    /**
     * The form body comes from getParams(): 12 s timeout and no retries by the queue, since
     * sendQueuedRequest does its own single retry.
     */
    private class PostRequest(url: String, private val params: Map<String, String>, callback: (String?, VolleyError?) -> Unit) :
        StringRequest(Method.POST, url, { callback(it, null) }, { callback(null, it) }) {
        init {
            setRetryPolicy(DefaultRetryPolicy(/*timeout*/ 12000, /*retries*/ 0, /*backoffMultiplier*/ 1f))
        }

        override fun getParams(): Map<String, String> = params
    }

    init {
        val resolver = activity.contentResolver
        commonParams.apply {
            put("version", activity.versionName)
            put("versionCode", activity.versionCode.toString())
            val displayMetrics: DisplayMetrics = activity.resources.displayMetrics
            // Example: a 1080x1920 px screen at density 2.625 gives 1080 / 2.625 ≈ 411 dp, so it
            // counts as "android_phone"; 1600x2560 at density 2.0 gives 800 dp, so it counts as
            // "android_tablet".
            put("deviceType", if (min(displayMetrics.heightPixels, displayMetrics.widthPixels) / displayMetrics.density > 600f) "android_tablet" else "android_phone")
            put("deviceDescription", Build.MODEL)
            put("screenScale", activity.resources.displayMetrics.density.toString())
            put("osVersion", Build.VERSION.RELEASE)
            put("osBuild", Build.ID)

            put("timeZone", TimeZone.getDefault().id)
            put("locale", Locale.getDefault().toString())
        }

        // The token arrives asynchronously, so requests built before it arrives carry no fcmToken.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { onFcmTokenResult(it) }

        // Both branches put an "advertisingId" key, which unblocks doPost; on failure the key is
        // null, so it is dropped from requests and "lat" is never set.
        runOnBackground {
            try {
                val result = AdvertisingIdClient.getAdvertisingIdInfo(activity)
                commonParams.apply {
                    put("advertisingId", result.id)
                    put("lat", result.isLimitAdTrackingEnabled.toString())
                }
            } catch (e: Exception) {
                commonParams.apply {
                    put("advertisingId", null)
                }
            }
        }

        savePendingRequestIds(UserPrefs.getStringList(Key.PendingRequestIds))

        // Rebuilds callback-less entries for the persisted requests; they are not sent here but
        // when the next doPost starts a send chain.
        pendingRequestIds.forEach {
            val request = Key.PendingRequest(it)
            val json = UserPrefs.getString(request)?.let { json -> JSONObject(json) }
            if (json != null) {
                // Every param is read back as a string
                val paramsJson = json.getJSONObject("params")
                val params = paramsJson.keys().asSequence().associateWith { paramName -> paramsJson.getString(paramName) }
                val url = json.getString("url")
                pendingRequests.add(RequestInfo(url, params, null, null, it))
            } else {
                val message = "Missing or invalid json for $request: ${UserPrefs.getString(request)}"
                // Debug builds fail loudly on a corrupt entry; release builds log it and skip it.
                if (activity.isDebug) throw RuntimeException(message) else Logger.logError(message)
            }
        }
    }

    private fun onFcmTokenResult(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            setFcmToken(token)
        } else {
            Logger.logError("error generating FCM Token: " + task.exception)
        }
    }

    private fun doPost(url: String, params: Map<String, String?>, savedResponseKey: Key<String>?, persist: Boolean, callback: ((String?) -> Unit)?) {
        // Until the advertising lookup finishes, the call re-schedules itself every 0.25 s.
        if (commonParams.containsKey("advertisingId").not()) {
            App.runAfter(0.25.seconds) {
                doPost(url, params, savedResponseKey, persist, callback)
            }
            return
        }
        runOnMain {
            // On a key clash the value from commonParams wins, because the right side of +
            // overrides; entries with null values are dropped.
            val fullParams = (params + commonParams).mapNotNull { it.value?.let { v -> it.key to v } }.toMap().toMutableMap()

            // These keys are set after the merge, so they override any caller or common value that
            // has the same name.
            fullParams["timestamp"] = currentClockTime().millis.toString()
            App.credentials?.let { fullParams["cred"] = it }
            fullParams["languageOption"] = UserPrefs.getString(Key.Language) ?: ""

            // Only callback-less requests are persisted, as JSON {url, params} keyed by a
            // clock-millis id, before they are queued, so a crash or restart does not lose them.
            val requestId = if (callback == null) {
                currentClockTime().millis.toString().also { requestId ->
                    // add request information to the queue of pending requests
                    UserPrefs.setString(
                        Key.PendingRequest(requestId),
                        JSONObject().apply {
                            put("url", url)
                            put("params", JSONObject(fullParams.toList().toMap()))
                        }.toString()
                    )
                    savePendingRequestIds(pendingRequestIds + requestId)
                }
            } else {
                null
            }

            pendingRequests.add(RequestInfo(url, fullParams, callback, savedResponseKey, requestId))

            if (activity.isDebug) {
                val paramString = fullParams.map { (k, v) -> "$k=${v.replace(" ", "%20")}" }.joinToString("&")
                val onceLink = "$url?$paramString"
            }

            // If a chain is already running, it reaches this new entry once the entries ahead of
            // it are done.
            if (!sending) {
                sending = true
                sendQueuedRequest(true)
            }
        }
    }

    /**
     * Precondition: pendingRequests is not empty. keepGoing is true on the first attempt for the
     * head and false on its single retry.
     */
    private fun sendQueuedRequest(keepGoing: Boolean) {
        val request = pendingRequests[0]
        requestQueue.add(
            PostRequest(request.url, request.params) { response, error ->
                runOnMain {
                    // A blank response is passed to the callback as null and is not saved under
                    // savedResponseKey.
                    if (response != null) {
                        request.callback?.run {
                            if (request.savedResponseKey != null &&
                                response.isNotBlank()
                            ) {
                                UserPrefs.setString(request.savedResponseKey, response)
                            }
                            invoke(response.ifBlank { null })
                        }
                        // The persisted copy is deleted only after a successful response.
                        request.pendingRequestKey?.let { requestId ->
                            savePendingRequestIds(pendingRequestIds.filter { it != requestId })
                            UserPrefs.remove(Key.PendingRequest(requestId))
                        }
                        pendingRequests.removeAt(0)
                        if (pendingRequests.isEmpty()) {
                            sending = false
                        } else {
                            sendQueuedRequest(true)
                        }
                    } else {
                        // The first failure retries the same head once; the second ends the chain.
                        if (keepGoing) {
                            sendQueuedRequest(false)
                        } else {
                            // try again later
                            var index = 0
                            // The index advances only when nothing is removed, because removeAt
                            // shifts the later entries down.
                            while (index < pendingRequests.size) {
                                if (pendingRequests[index].callback != null) {
                                    // fail cached requests with callbacks
                                    pendingRequests[index].callback?.invoke(null)
                                    pendingRequests.removeAt(index)
                                } else {
                                    index++
                                }
                            }
                            // Callback-less entries stay queued and are retried when the next
                            // doPost restarts the chain.
                            sending = false
                        }
                    }
                }
            }
        )
    }

    private fun savePendingRequestIds(list: List<String>) {
        pendingRequestIds = list
        UserPrefs.setList(Key.PendingRequestIds, list)
    }

    /**
     * Returns true when there is no active network or when it is neither connected nor connecting.
     */
    override fun isOffline(): Boolean {
        val connMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        return networkInfo?.isConnectedOrConnecting != true
    }

    /**
     * With no callback, the request is persisted and retried until it succeeds.
     */
    override fun postIgnoringResponse(request: Request) {
        doPost(request.url, request.params, null, true, null)
    }

    /**
     * A null callback here takes the same persisted path as postIgnoringResponse.
     */
    override fun post(request: Request, callback: ((String?) -> Unit)?) {
        doPost(request.url, request.params, null, true, callback)
    }

    /**
     * A non-blank response is stored under savedResponseKey before the callback runs.
     */
    override fun postSaved(request: Request, savedResponseKey: Key<String>, callback: ((String?) -> Unit)?) {
        doPost(request.url, request.params, savedResponseKey, true, callback)
    }

    /**
     * Only requests built after this call include the token.
     */
    override fun setFcmToken(fcmToken: String) {
        commonParams["fcmToken"] = fcmToken
    }

    override fun trackEvent(name: String, value: String) {
    }
}
