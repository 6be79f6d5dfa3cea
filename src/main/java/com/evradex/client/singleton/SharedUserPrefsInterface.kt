package com.evradex.client.singleton

/**
 * What every preferences store offers.
 */
interface SharedUserPrefsInterface {
    fun clear()
}
