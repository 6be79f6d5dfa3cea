/*
 * Builds the sign-up request from optional credentials and names, taking the endpoint from the
 * manifest.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class SignUpRequest(
    email: String? = null,
    password: String? = null,
    facebookIdToken: String? = null,
    googleIdToken: String? = null,
    appleIdToken: String? = null,
    firstName: String? = null,
    lastName: String? = null,
) : Request() {
    /**
     * This is a getter, so the signup URL is read from manifest on every access rather than stored
     * once.
     */
    override val url: String
        get() = manifest.requestUrls.signup

    /**
     * All seven keys are always present; an argument that is not given maps to null.
     */
    override val params = mapOf(
        "email" to email,
        "password" to password,
        "facebookIdToken" to facebookIdToken,
        "googleIdToken" to googleIdToken,
        "appleIdToken" to appleIdToken,
        "firstName" to firstName,
        "lastName" to lastName
    )
}
