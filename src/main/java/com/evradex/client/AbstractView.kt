package com.evradex.client

/**
 * Base of the screens' views. The activity calls the hooks: onStart and onStop when the app comes
 * to the foreground or goes to the background, onAppear and onDisappear when the view's controller
 * comes on top of the stack or leaves it.
 */
abstract class AbstractView : View {
    open fun onStart() {}

    open fun onStop() {}

    open fun onAppear() {}

    open fun onDisappear() {}
}
