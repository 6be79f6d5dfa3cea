/*
 * Sends analytics events and error reports. Every error becomes an Error event, and only the first
 * eight errors are also posted to the server through Network. Property maps are turned into a
 * Bundle by runtime type before reaching FirebaseAnalytics. The Firebase instance comes from
 * activity on first use of the object, and the user id is set from App.credentials at that point.
 */
package com.evradex.client.singleton

import android.os.Bundle
import com.evradex.client.api.RecordErrorRequest
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.Serializable

object Logger {
    private var errorCount = 0

    private val analytics: FirebaseAnalytics

    init {
        @Suppress("DEPRECATION") analytics = FirebaseAnalytics.getInstance(activity)
        setUserId()
    }

    fun logError(message: String) {
        recordError(message, emptyMap())
    }

    fun recordError(message: String, properties: Map<String, Any?>) {
        // Properties are added after the message entry, so a message key inside properties
        // replaces the given message.
        logEventWithProperties("Error", mapOf("message" to message) + properties, )
        // The counter rises even when sending fails and is never reset, so at most eight reports
        // reach Network.
        if (errorCount >= 8) return

        ++errorCount
        try {
            Network.send(RecordErrorRequest(message, ))
        } catch (e: Exception) {
            // A failure while reporting an error is ignored
        }
    }

    fun logAction(action: String) {
    }

    fun logEvent(name: String) {
        logEventWithProperties(name, emptyMap())
    }

    fun logEventWithProperties(eventName: String, properties: Map<String, Any?>) {
        val bundle = Bundle()
        // Int, Long, Double and Boolean are checked before Serializable because their boxed forms
        // are Serializable too. A String also matches Serializable. Null values are left out of
        // the bundle.
        properties.forEach { (key, value) ->
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                null -> {}
                else -> bundle.putString(key, value.toString())
            }
        }

        analytics.logEvent(eventName, bundle)
    }

    fun logScreen(name: String) {
        @Suppress("DEPRECATION") analytics.setCurrentScreen(activity, name, null)
    }

    fun setUserId() {
        App.credentials?.let { credentials ->
            val id = when {
                // Only the text before the first dash is used, e.g. ab-cd-ef gives ab. Credentials
                // without a dash are used whole.
                credentials.contains('-') -> credentials.substring(0, credentials.indexOf('-'))
                else                      -> credentials
            }
            analytics.setUserId(id)
        }
    }
}
