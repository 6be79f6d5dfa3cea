/*
 * Builds a sign-in or sign-up screen over a background image: optional title and subtitle at the
 * top, and a form at the bottom with social buttons, an email prompt, email and password fields, a
 * submit button and, for sign-in only, a forgot-password link. The whole tree is built in the root
 * initializer, which also assigns the lateinit fields that later methods read. Taps go straight to
 * the controller, which reads input through emailText and passwordText and can toggle the spinner
 * with showProgress and hideProgress. Focus changes on either field move the form up and fade the
 * other views.
 */
package com.evradex.client.views

import android.content.Context
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.SignInViewController
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.backgroundImage
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.customEditText
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.view
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.buttonHeight
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.show
import com.evradex.client.widget.standardMargin
import org.jetbrains.anko.backgroundDrawable

/**
 * Registered as the focus listener of both text fields, so onFocusChange runs whenever either one
 * gains or loses focus.
 */
@Suppress("LateinitUsage", "LongMethod")
class SignInView(controller: SignInViewController) : AbstractView(), View.OnFocusChangeListener {
    // region Components

    private lateinit var progressView: View
    /**
     * Bottom form whose bottom margin is switched between 30 and 310 in onFocusChange.
     */
    private lateinit var formLayout: _LinearLayout
    private lateinit var socialLayout: _LinearLayout
    /**
     * Stays null when the controller reports no sign-in options; listOfNotNull then leaves it out
     * of the fades.
     */
    private var infoLabel: Label? = null
    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText
    private lateinit var submitButton: TextButton
    /**
     * Null when the controller has no title; the same holds for subtitleLabel and the subtitle.
     */
    private var titleLabel: Label? = null
    private var subtitleLabel: Label? = null

    // endregion

    override val root: _RelativeLayout = createRelativeLayout {
        backgroundImage(Images.signInBackground)
        // Tapping outside the fields takes the focus away from them
        view {
            // Added before the other children, so it sits beneath them and only gets taps that
            // miss them.
            matchParent()
            onClick {
                clearFieldFocus()
            }
        }
        verticalLayout(spacing = 10) {
            // The top block gets a margin of 30 on tablets and 40 otherwise.
            setMargin(
                if (Util.isTablet) {
                    30
                } else {
                    40
                },
            )
            alignParentTop(30, true)
            // The label is created only for a non-null title; the let result is what gets stored
            // in titleLabel.
            titleLabel = controller.title?.let {
                label(
                    text = it,
                    fontSize = 20,
                    fontWeight = FontWeight.MEDIUM,
                    textAlign = TextAlign.CENTER,
                    color = Color.foreground,
                    multiline = true,
                ) {
                    setWrapContent()
                }
            }
            subtitleLabel = controller.subtitle?.let {
                label(
                    text = it,
                    fontSize = 14,
                    fontWeight = FontWeight.MEDIUM,
                    textAlign = TextAlign.CENTER,
                    color = Color.foreground,
                    multiline = true,
                ) {
                    setWrapContent()
                }
            }
        }
        // The starting bottom margin of 30 matches the unfocused value set in onFocusChange.
        formLayout = verticalLayout(spacing = 15) {
            alignParentBottom(30)
            setWrapContent()
            socialLayout = horizontalLayout(
                horizontalGravity = HorizontalGravity.CENTER_HORIZONTAL,
                verticalGravity = VerticalGravity.CENTER_VERTICAL,
                spacing = 12,
            ) {
                // Each social button depends on its own manifest flag, so the row can hold zero,
                // one or two buttons.
                if (manifest.displayGoogleSignInButton) {
                    imageButton(
                        image = Images.googleButton,
                        onClick = controller::loginWithGoogle
                    )
                }
                if (manifest.displayFacebookSignInButton) {
                    imageButton(
                        image = Images.facebookButton,
                        onClick = controller::loginWithFacebook
                    )
                }
            }
            // For example, a count of 0 creates no prompt and leaves infoLabel null.
            infoLabel = if (controller.countSignInOptions() > 0) {
                label(
                    text = Strings.emailSignInPrompt,
                    textAlign = TextAlign.CENTER,
                    fontSize = 15,
                    fontWeight = FontWeight.REGULAR,
                    color = Color.foreground,
                    multiline = false,
                ) {
                    setWrapContent()
                }
            } else {
                null
            }

            // The Next key moves focus to the password field.
            emailField = loginTextInput {
                hint = Strings.emailHint
                imeOptions = EditorInfo.IME_ACTION_NEXT
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                onFocusChangeListener = this@SignInView
                // Any editor action from this field is handled the same way and reported as
                // consumed.
                setOnEditorActionListener { _, _, _ ->
                    focusPasswordField()
                }
            }
            // The Go key on this field submits the form.
            passwordField = loginTextInput {
                hint = Strings.passwordHint
                imeOptions = EditorInfo.IME_ACTION_GO
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                onFocusChangeListener = this@SignInView
                setOnEditorActionListener { _, _, _ ->
                    submitFromPasswordField()
                }
            }
            // The label follows controller.signUp, but either way a tap calls loginWithEmail.
            submitButton = roundedTextButton(
                text = when {
                    controller.signUp -> Strings.signUp
                    else -> Strings.signIn
                },
                margin = standardMargin,
                onClick = controller::loginWithEmail,
                textColor = Color.foreground,
                backgroundColor = Color.accent,
                height = buttonHeight,
                fontSize = 16,
                fontWeight = FontWeight.BOLD,
            )
            // The forgot-password link is shown only in sign-in mode.
            if (!controller.signUp)
                textButton(
                    text = Strings.forgotPassword,
                    fontSize = 12,
                    fontWeight = FontWeight.MEDIUM,
                    textAlign = TextAlign.CENTER,
                    onClick = controller::forgotPassword,
                    textColor = Color.foreground,
                    createRippleView = false,
                )
        }
        // Added last, so when shown it covers the whole form.
        progressView = fullScreenSpinner()
    }

    /**
     * Only a field that currently holds focus is cleared, and each clear triggers onFocusChange.
     */
    private fun clearFieldFocus() {
        if (emailField.hasFocus()) {
            emailField.clearFocus()
        }
        if (passwordField.hasFocus()) {
            passwordField.clearFocus()
        }
    }

    /**
     * Gives every input a height of 50 with margins and a rounded background whose radius of 25 is
     * half that height. The caller's configure runs last, so it can override these defaults.
     */
    private fun LayoutView<*, out _LinearLayout>.loginTextInput(
        configure: CustomEditText.() -> Unit
    ): CustomEditText {
        return customEditText {
            setHeight(50)
            setHorizontalMargin(standardMargin)
            setVerticalMargin(25)
            viewApply {
                textSize = 14f
                backgroundDrawable = createRoundedDrawable(25, Color.inputBackground)
                configure()
            }
        }
    }

    /**
     * Returns true so the editor action counts as handled.
     */
    private fun focusPasswordField() = true.also {
        passwordField.requestFocus()
    }

    /**
     * Focus is cleared first, so onFocusChange restores the layout and hides the keyboard; then
     * the submit button is clicked as if tapped.
     */
    private fun submitFromPasswordField() = true.also {
        passwordField.clearFocus()
        submitButton.performClick()
    }

    // While a field is focused the form moves up and the other views fade out
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Checks both fields instead of using the hasFocus argument, so the result is the same
        // whichever field sent the event.
        val fieldsFocused = emailField.hasFocus() || passwordField.hasFocus()
        // For example, with focus in either field the margin is 310; with neither it goes back to
        // the starting 30.
        formLayout.toLayoutView().setBottomMargin(
            if (fieldsFocused) {
                310
            } else {
                30
            }
        )
        // Needed so the new margin takes effect.
        formLayout.requestLayout()
        // Null labels are dropped here, so only the views that exist are faded.
        listOfNotNull(titleLabel, subtitleLabel, socialLayout, infoLabel).also { views ->
            if (fieldsFocused) {
                // Going into a field fades the views out.
                views.forEach {
                    it.fadeOut(SignInViewConstants.animationDuration)
                }
            } else {
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(root.windowToken, 0)
                // Leaving both fields first hides the keyboard above and then fades the views back
                // in.
                views.forEach {
                    it.fadeIn(SignInViewConstants.animationDuration)
                }
            }
        }
    }

    /**
     * Public so the controller can put the cursor in the email field.
     */
    fun focusEmailField() {
        emailField.requestFocus()
    }

    /**
     * Read fresh from the field on each access.
     */
    val emailText: String get() = emailField.text.toString()
    val passwordText: String get() = passwordField.text.toString()

    /**
     * Shows the full-screen spinner added last in root; hideProgress hides it again.
     */
    fun showProgress() {
        progressView.show()
    }

    fun hideProgress() {
        progressView.hide()
    }
}
