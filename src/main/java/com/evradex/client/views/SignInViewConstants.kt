/*
 * Holds sign-in screen constants; SignInView uses animationDuration for fades.
 */
package com.evradex.client.views

import com.evradex.Duration
import com.evradex.seconds

object SignInViewConstants {
    val inputHeight = 50
    /**
     * Used for both fade-out and fade-in.
     */
    val animationDuration: Duration = 0.25.seconds
}
