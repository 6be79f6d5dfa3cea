/*
 * Describes a login call: each of the five credential arguments sits in params under its own key,
 * and is null unless passed.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class LoginRequest(
        email: String? = null,
        password: String? = null,
        facebookIdToken: String? = null,
        googleIdToken: String? = null,
        appleIdToken: String? = null
) : Request() {
    override val params = mapOf(
            "email" to email,
            "password" to password,
            "facebookIdToken" to facebookIdToken,
            "googleIdToken" to googleIdToken,
            "appleIdToken" to appleIdToken
    )

    /**
     * A getter, so the manifest is read on every access.
     */
    override val url
        get() = manifest.requestUrls.login
}
