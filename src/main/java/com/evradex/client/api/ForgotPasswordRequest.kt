/*
 * Request sending the email as its sole parameter to the forgotPassword endpoint.
 */
package com.evradex.client.api

import com.evradex.client.manifest

class ForgotPasswordRequest(email: String) : Request() {
    override val params = mapOf("email" to email)
    override val url get() = manifest.requestUrls.forgotPassword
}
