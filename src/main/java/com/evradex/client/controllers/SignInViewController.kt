package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.ForgotPasswordRequest
import com.evradex.client.api.ForgotPasswordResponse
import com.evradex.client.api.LoginRequest
import com.evradex.client.api.LoginResponse
import com.evradex.client.api.LoginResponseType
import com.evradex.client.api.SignUpRequest
import com.evradex.client.api.SignUpResponse
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.SignInView

class SignInViewController(val signUp: Boolean, private val onSuccess: () -> Unit) :
  ViewController() {
  private val helper = SignInViewControllerHelper(this)

  override val view: SignInView = SignInView(this)

  /**
   * Computed once at construction, so helper must be declared above this line.
   */
  private val canSignInWithFacebook = manifest.displayFacebookSignInButton && helper.signingIn

  /**
   * These getters re-read the manifest on each access, choosing the sign-up or login value by
   * mode.
   */
  val title get() = if (signUp) manifest.signUpTitle else manifest.loginTitle
  val subtitle get() = if (signUp) manifest.signUpSubtitle else manifest.loginSubtitle

  fun loginWithGoogle() {
    Logger.logEvent("login_with_google")
    view.showProgress()
    helper.launchGoogleSignIn()
  }

  fun loginWithEmail() {
    Logger.logEvent("login_with_email_password")
    App.hideKeyboard()
    // Only the email is trimmed. The password is checked as typed, so "abc" is rejected and "abcd"
    // passes.
    val email = view.emailText.trim()
    val password = view.passwordText

    when {
      !isValidEmail(email) -> App.alert(null, Strings.invalidEmail)
      password.count() < 4 -> App.alert(null, Strings.passwordTooShort)
      else -> {
        view.showProgress()
        login(email, null, null, null, password)
      }
    }
  }

  fun loginWithFacebook() {
    Logger.logEvent("login_with_facebook")
    view.showProgress()
    helper.loginWithFacebook()
  }

  private fun onLoginSuccessful(token: String?) {
    if (token != null) App.saveCredentials(token)

    // The onboarding config is read inside the callback, after the refetch that follows saving
    // credentials.
    App.fetchManifestFromUrl(false) {
      view.hideProgress()
      val config = manifest.onboardingConfig
      // With no config, or onboarding already shown before login, the caller continues directly.
      if (config == null || config.showBeforeLogin) {
        onSuccess()
      } else {
        StartViewController.promptOnboarding(onSuccess)
      }
    }
  }

  fun forgotPassword() {
    // The text is not trimmed here, so a trailing space fails validation, unlike in
    // loginWithEmail.
    if (isValidEmail(view.emailText)) {
      view.showProgress()
      Network.sendWithCallback(ForgotPasswordRequest(view.emailText)) { response ->
        if (response != null) {
          val data = ForgotPasswordResponse.fromJson(response)
          App.alert(null, data.message)
        } else {
          App.alertMessage()
        }
        view.hideProgress()
      }
    } else {
      App.alert(null, Strings.emailRequired) {
        view.focusEmailField()
      }
    }
  }

  fun signInWithCredentials(email: String, token: String?, firstName: String?, lastName: String?) {
    // The token goes into the second parameter of login, so it is sent as the Facebook token.
    login(email, token, firstName = firstName, lastName = lastName)
  }

  override fun onDispose() {
    App.hideKeyboard()
    super.onDispose()
  }

  fun getHelper(): SignInViewControllerHelper {
    return helper
  }

  // Google sign in callbacks:
  fun onGoogleSignInError(message: String?) {
    val parameters = mapOf("platform" to "google", "message" to message)
    Logger.recordError("sign_in_failure", parameters)
    App.alert(Strings.signInErrorTitle, message) { dismissSignIn() }
  }

  // Facebook sign in callbacks:
  fun onFacebookGraphRequestError(message: String?) {
    val parameters = mapOf("message" to message)
    Logger.recordError("facebook_graph_request_failure", parameters)
    App.alert(null, message ?: Strings.facebookError) { dismissSignIn() }
  }

  fun onFacebookSignIn(
      email: String?,
      idToken: String,
      firstName: String?,
      lastName: String?,
  ) {
    if (email.isNullOrEmpty()) {
      App.alert(null, Strings.facebookSignInFailed) { dismissSignIn() }
    } else {
      signInWithCredentials(email, idToken, firstName, lastName)
    }
  }

  fun onFacebookSignInError(message: String?) {
    val parameters = mapOf("platform" to "facebook", "message" to message)
    Logger.recordError("sign_in_failure", parameters)
    App.alert(Strings.signInErrorTitle, message) { dismissSignIn() }
  }

  fun dismissSignIn() {
    App.signOut()
    view.hideProgress()
  }

  fun onGoogleSignIn(email: String, idToken: String?, firstName: String, lastName: String) {
    login(email, googleToken = idToken, firstName = firstName, lastName = lastName)
  }

  // Apple sign in callbacks:
  fun onAppleSignIn(email: String, token: String?, firstName: String, lastName: String) {
    login(email, appleToken = token, firstName = firstName, lastName = lastName)
  }

  /**
   * Counts third-party options only, giving 0 to 3. Email sign-in is never counted.
   */
  fun countSignInOptions(): Int {
    var count = 0
    if (canSignInWithFacebook) count++
    if (manifest.displayAppleSignInButton) count++
    if (manifest.displayGoogleSignInButton) count++
    return count
  }

  private fun login(
      email: String,
      facebookToken: String? = null,
      appleToken: String? = null,
      googleToken: String? = null,
      password: String? = null,
      firstName: String? = null,
      lastName: String? = null,
  ) {
    val loginRequest = LoginRequest(
        email, password, facebookIdToken = facebookToken, appleIdToken = appleToken, googleIdToken = googleToken)

    // A local function, so the sign-up reuses exactly the credentials of this login attempt. It is
    // only sent after the server answers SIGN_UP.
    fun createAccount(onSuccess: (String?) -> Unit) {
      val signUpRequest = SignUpRequest(
          email, password, facebookIdToken = facebookToken, appleIdToken = appleToken, googleIdToken = googleToken,
          firstName = firstName, lastName = lastName
      )

      Network.sendWithCallback(signUpRequest) { signUpResponseString ->
        if (signUpResponseString == null) {
          App.alertMessage { view.hideProgress() }
        } else {
          Logger.logEvent("sign up")
          onSuccess(SignUpResponse.decode(signUpResponseString).cred)
        }
      }
    }

    Network.sendWithCallback(loginRequest) { loginResponseString ->
      if (loginResponseString == null) {
        App.alertMessage { view.hideProgress() }
      } else {
        val loginResponse = LoginResponse.fromJson(loginResponseString)
        when (loginResponse.type) {
          LoginResponseType.SUCCESS -> {
            Logger.logEvent("successfully_logged_in")
            onLoginSuccessful(loginResponse.cred)
          }
          LoginResponseType.WRONG_PASSWORD -> {
            Logger.logEvent("incorrect_password")
            // The !! throws if the server sends WRONG_PASSWORD without a message. The SIGN_UP and
            // ERROR branches rely on the same rule.
            App.showAlert(
                loginResponse.title, loginResponse.message!!,
                AlertAction(Strings.ok) { view.hideProgress() },
                AlertAction(Strings.forgotPassword) {
                  Logger.logEvent("forgot_password")
                  // The reset goes to the trimmed email used for this login, not whatever is in
                  // the field now.
                  Network.sendWithCallback(ForgotPasswordRequest(email)) { resetPasswordResponseString ->
                    if (resetPasswordResponseString == null) {
                      App.alertMessage { view.hideProgress() }
                    } else {
                      App.alert(null, Strings.resetPasswordMessage(email)) {
                        view.hideProgress()
                      }
                    }
                  }
                }
            )
          }
          LoginResponseType.SIGN_UP -> {
            // In sign-up mode the account is created without asking. In sign-in mode the user must
            // confirm first.
            if (signUp) {
              createAccount { token ->
                onLoginSuccessful(token)
              }
            } else {
              App.showAlert(
                  loginResponse.title, loginResponse.message!!,
                  AlertAction(Strings.notNow) {
                    Logger.logEvent("declined_creating_account")
                    view.hideProgress()
                  },
                  AlertAction(Strings.createAccount) { createAccount { onLoginSuccessful(it) } }
              )
            }
          }
          LoginResponseType.ERROR -> {
            Logger.logEventWithProperties("login_error", mapOf("message" to loginResponse.message))
            App.alert(loginResponse.title, loginResponse.message!!) { view.hideProgress() }
          }
        }
      }
    }
  }

  companion object {
    fun isValidEmail(email: String): Boolean =
        Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").matches(email)
  }
}
