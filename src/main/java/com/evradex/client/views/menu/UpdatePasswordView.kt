/*
 * Builds the screen for setting or changing the password, with the title chosen by whether a
 * password already exists. It shows an optional current-password label, new and confirm fields, a
 * submit button and a cancel button, with a spinner on top. Next on the keyboard moves to the
 * confirm field, and Done there clears focus and submits, the same path as the button. The
 * controller reads the entries through password and confirmPassword.
 */
package com.evradex.client.views.menu

import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.menu.UpdatePasswordViewController
import com.evradex.client.layout.*
import com.evradex.client.manifest
import com.evradex.client.widget.*

class UpdatePasswordView(private val controller: UpdatePasswordViewController) : AbstractView() {
    override val root = createRelativeLayout {
        applyDefaults()

        relativeLayout {
            val header = labeledLayout(
                if (manifest.hasPassword) {
                    Strings.updatePasswordTitle
                } else {
                    Strings.setPasswordTitle
                },
                onBackClicked = { controller.onBackClicked() }
            )

            // Null when the controller has no current password to show, and the new-password field
            // then anchors to the header instead.
            val currentPasswordLabel = controller.currentPassword?.let {
                label(it, size = 16) {
                    centerHorizontal()
                    horizontalMargin(padding)
                    below(header)
                    topMargin(40)
                }
            }

            // The onReturn lambda uses confirmPasswordField before it is assigned below; it only
            // runs on a key press, after construction.
            passwordField = settingsFormField(
                title = Strings.newPasswordLabel,
                keyboardType = CommonKeyboardType.PASSWORD,
                imeAction = EditorInfo.IME_ACTION_NEXT,
                onReturn = { confirmPasswordField.requestFocus() }
            ) {
                below(currentPasswordLabel ?: header)
                horizontalMargin(padding)
            }

            confirmPasswordField = settingsFormField(
                title = Strings.confirmPasswordLabel,
                keyboardType = CommonKeyboardType.PASSWORD,
                imeAction = EditorInfo.IME_ACTION_DONE,
                onReturn = {
                    confirmPasswordField.clearFocus()
                    controller.onSubmitClicked()
                }
            ) {
                below(passwordField)
                horizontalMargin(padding)
            }

            val saveButton = roundedTextButton(
                text = controller.title,
                margin = padding,
                onClick = controller::onSubmitClicked
            ) {
                below(confirmPasswordField)
            }

            textButton(
                onClick = controller::onBackClicked,
                text = Strings.cancel(),
                size = 14,
                weight = FontWeight.SEMIBOLD
            ) {
                // Full width at header height with centered text, under the save button, and it
                // takes the same back path as the header.
                size(matchParent, headerHeight)
                view.gravity = Gravity.CENTER
                below(saveButton)
            }
        }

        spinner = fullScreenSpinner()
    }

    // Read on each access, so the controller gets the current text at submit time.
    val confirmPassword get() = confirmPasswordField.text
    val password get() = passwordField.text

    fun show() = spinner.show()
    fun hide() = spinner.hide()

    private lateinit var spinner: View

    private lateinit var passwordField: SettingsFormField
    private lateinit var confirmPasswordField: SettingsFormField
}
