package com.evradex.client.views

import android.view.View
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.WelcomeViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.backgroundImageView
import com.evradex.client.layout.below
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.padding

class WelcomeView(private val controller: WelcomeViewController) : AbstractView() {
    private lateinit var spinner: View

    /**
     * Built in order: the message is placed below logoView, so the logo must exist first. The
     * spinner is added last so it is the last child.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        backgroundImageView(Images.welcomeBackground())

        // The logo is drawn at the image's own width and height, with no scaling to the screen.
        val logo = Images.welcomeLogo()
        val logoWidth = logo.width()
        val logoHeight = logo.height()

        val logoView = imageView(logo) {
            setSize(logoWidth, logoHeight)
            centerHorizontal()
            alignParentTop(distanceFromTop = 40, shouldAvoidNotch = true)
        }

        // If the manifest has no welcome message, no label is added and nothing else moves.
        manifest.welcomeTitle?.also { welcomeMessage ->
            label(
                welcomeMessage,
                size = 20,
                weight = FontWeight.REGULAR,
                color = Color.white,
                centered = true,
            ) {
                below(logoView, 36)
                centerHorizontal()
            }
        }

        // The buttons are pinned to the bottom and do not depend on the logo or message, so a long
        // message could overlap them.
        verticalLayout(spacing = 15) {
            alignParentBottom(distanceFromBottom = 30)
            horizontalMargin(padding)
            // The button height comes from SignInViewConstants, so it matches the sign-in views.
            roundedTextButton(
                text = Strings.signUp,
                textSize = 14,
                height = SignInViewConstants.inputHeight,
                textColor = Color.white,
                backgroundColor = Color.accent,
                onClick = controller::signUp,
            )
            roundedTextButton(
                text = Strings.logIn(),
                textSize = 14,
                height = SignInViewConstants.inputHeight,
                textColor = Color.white,
                backgroundColor = Color.whiteWithAlpha(0.3),
                onClick = controller::showSignIn,
            )
        }

        spinner = fullScreenSpinner()
    }
}
