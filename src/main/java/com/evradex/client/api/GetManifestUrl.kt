/*
 * Picks the manifest address: a set system property wins, web builds use a relative path, and
 * mobile builds form an HTTPS address from the app type.
 */
package com.evradex.client.api

import com.evradex.client.singleton.App
import com.evradex.client.singleton.Platform

fun getManifestUrl(): String {
    // The system property evradex.manifestUrl points the app at another server (the local stubs/server).
    System.getProperty("evradex.manifestUrl")?.let { return it }
    return when (App.platform) {
        Platform.WEB -> "/manifest"
        Platform.ANDROID, Platform.IOS -> {
            val subdomain = when (App.appType) {
                AppType.ORIGINAL -> "www"
                AppType.INTRO -> "intro"
                AppType.HIIT -> "hiit"
                AppType.BARRE -> "barre"
                AppType.SEVEN -> "seven"
                AppType.PRENATAL -> "prenatal"
                AppType.MEDITATION -> "meditation"
                AppType.RUNNING -> "running"
            }
            "https://$subdomain.evradex.com/manifest"
        }
    }
}
