/*
 * Form to set or change the password; whether a current password was passed picks the title.
 * Submit checks the input locally first and only then sends it. On success it refetches the
 * manifest, closes the form and calls onSuccess.
 */
package com.evradex.client.controllers.menu

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.UpdatePasswordRequest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Network
import com.evradex.client.views.menu.UpdatePasswordView

public class UpdatePasswordViewController(
    public val currentPassword: String? = null,
    private val onSuccess: (() -> Unit)? = null,
) : ViewController() {
    override val view: UpdatePasswordView = UpdatePasswordView(this)

    public val title: String
        get() = if (currentPassword != null) Strings.changePassword else Strings.setPassword

    override fun onDispose() {
        App.hideKeyboard()
        super.onDispose()
    }

    public fun onSubmitClicked() {
        val password = view.password
        val confirmPassword = view.confirmPassword

        // The checks run in order. An empty password closes the form with no request; "abc" is too
        // short; "abcd" against "abce" does not match.
        when {
            password.isEmpty() -> {
                onDispose()
            }

            // Four characters is the minimum, so "abcd" passes this check.
            password.length < 4 -> {
                App.alert(message = Strings.passwordTooShort)
            }

            password != confirmPassword -> {
                App.alert(message = Strings.passwordsDoNotMatch)
            }

            else -> {
                view.show()

                Network.sendWithCallback(UpdatePasswordRequest(password = password)) { response ->
                    if (response == null) {
                        // When the request fails the view hides after the default alert is
                        // dismissed, and the screen stays open.
                        App.alertMessage { view.hide() }
                    } else {
                        // The fetch is not awaited: the form closes and onSuccess runs right away,
                        // and the view hides later, when the fetch completes.
                        App.fetchManifest {
                            view.hide()
                        }
                        onDispose()
                        onSuccess?.invoke()
                    }
                }
            }
        }
    }
}
