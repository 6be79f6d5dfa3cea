package com.evradex.client

/**
 * A view that fills the whole screen.
 */
abstract class TopLevelView : AbstractView()
