/*
 * Adapts a callback and its target view into a no-argument function; both lateinit fields must be
 * set before invoking it.
 */
package com.evradex.client

internal class AbstractViewFadeIn1: () -> Unit {
    lateinit var callback: (View) -> Unit
    lateinit var view: AbstractView
    fun callAction() = callback(view)
    override fun invoke() = callAction()
}
