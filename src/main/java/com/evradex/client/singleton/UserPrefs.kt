/*
 * Gives typed access to stored preferences by passing each Key's key string to UserPrefsHelper,
 * which does the reads and writes. Lists are kept as one string: setList joins the items and
 * getList splits and parses them back.
 */
package com.evradex.client.singleton

import com.evradex.client.api.SettingSelectorType

object UserPrefs : SharedUserPrefsInterface {
    private val helper = UserPrefsHelper

    fun getBoolean(keyBoolean: Key<Boolean>) = helper.getBoolean(keyBoolean.key)

    fun getDouble(keyDouble: Key<Double>) = helper.getDouble(keyDouble.key)

    fun getInt(keyInt: Key<Int>) = helper.getInt(keyInt.key)

    fun getString(keyString: Key<String>) = helper.getString(keyString.key)

    /**
     * A missing key or an empty stored string gives an empty list; otherwise each split item goes
     * through parse and null results are dropped.
     */
    private fun <T> getList(key: Key<List<T>>, parse: (String) -> T?) =
            helper.getString(key.key)?.let {
                // An empty list is saved as the empty string, which would otherwise split into one
                // empty item.
                if (it.isEmpty()) {
                    listOf()
                } else {
                    it.split(separator).mapNotNull(parse)
                }
            } ?: listOf()

    // Lists are stored as a single string with their items joined by this separator.
    private val separator = "#^$"

    fun getIntList(keyIntList: Key<List<Int>>) = getList(keyIntList) { it.toInt() }

    fun getSettingSelectorTypeList(keySettingSelectorTypeList: Key<List<SettingSelectorType>>) =
            getList(keySettingSelectorTypeList) {
                try {
                    // Names that match no constant make valueOf throw, and those items are
                    // dropped.
                    SettingSelectorType.valueOf(it)
                } catch (e: Exception) {
                    null
                }
            }

    fun getStringList(keyStringList: Key<List<String>>) = getList(keyStringList) { it }

    fun remove(key: Key<*>) = helper.remove(key.key)

    fun setDouble(key: Key<Double>, value: Double) = helper.setDouble(key.key, value)

    fun setInt(key: Key<Int>, value: Int) = helper.setInt(key.key, value)

    fun setString(key: Key<String>, value: String?) = helper.setString(key.key, value)

    /**
     * For example ["a", "b"] is stored as a#^$b.
     */
    fun <T> setList(key: Key<List<T>>, list: List<T>) = helper.setString(key.key, list.joinToString(separator))

    fun setBoolean(key: Key<Boolean>, value: Boolean) = helper.setBoolean(key.key, value)

    override fun clear() = helper.clear()
}
