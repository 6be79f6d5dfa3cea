/*
 * Wraps one SharedPreferences instance that init must set before any other call, since it is
 * lateinit. Each write opens an editor, makes one change and applies it. Typed reads return null
 * instead of a default when the key is missing or holds another type.
 */
package com.evradex.client.singleton

import android.content.Context
import android.content.SharedPreferences

object UserPrefsHelper : SharedUserPrefsInterface {
    fun init() {
        preferences = activity.getPreferences(Context.MODE_PRIVATE)
    }

    private lateinit var preferences: SharedPreferences

    /**
     * apply() updates the in-memory values at once and writes them to disk in the background.
     */
    private fun editAndApply(block: SharedPreferences.Editor.() -> Unit) {
        with(preferences.edit()) {
            block()
            apply()
        }
    }

    private fun writeString(key: String, value: String?) = editAndApply { putString(key, value) }

    /**
     * Doubles are stored as Float, so 0.1 reads back as 0.10000000149011612.
     */
    fun setDouble(key: String, value: Double) = editAndApply { putFloat(key, value.toFloat()) }

    fun setInt(key: String, value: Int) = editAndApply { putInt(key, value) }

    fun setBoolean(key: String, value: Boolean) = editAndApply { putBoolean(key, value) }

    fun setString(key: String, value: String?) = writeString(key, value)

    /**
     * contains is checked first because getFloat alone would return the 0 default for a missing
     * key.
     */
    fun getDouble(key: String) = if (preferences.contains(key)) {
        try {
            preferences.getFloat(key, 0f).toDouble()
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun getInt(key: String) = if (preferences.contains(key)) {
        try {
            preferences.getInt(key, 0)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    fun getBoolean(key: String) = if (preferences.contains(key)) {
        try {
            preferences.getBoolean(key, false)
        } catch (e: ClassCastException) {
            null
        }
    } else {
        null
    }

    /**
     * No contains check is needed here, since the null default already stands for a missing key.
     */
    fun getString(key: String) = try {
        preferences.getString(key, null)
    } catch (e: ClassCastException) {
        null
    }

    fun remove(key: String) = editAndApply { remove(key) }

    override fun clear() = editAndApply { clear() }
}
