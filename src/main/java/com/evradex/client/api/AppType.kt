/*
 * Closed set of app kinds that AppLink.appType can take.
 */
package com.evradex.client.api

@Suppress("EnumEntryName")
enum class AppType {
    ORIGINAL,
    HIIT,
    MEDITATION,
    BARRE,
    PRENATAL,
    INTRO,
    SEVEN,
    RUNNING,
}
