/*
 * Prompt screen that collects one text value, with a title, label, optional starting text and
 * keyboard type, and passes the submitted text to the caller's callback.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.singleton.App
import com.evradex.client.views.TextInputView

public class TextInputViewController(
    public val title: String,
    public val inputLabel: String,
    public val initialValue: String? = null,
    public val keyboardType: CommonKeyboardType = CommonKeyboardType.DEFAULT,
    private val submitCallback: (String) -> Unit,
) : ViewController() {
    override val view: TextInputView = TextInputView(this)

    /**
     * The keyboard is hidden on every dismissal, not only on submit.
     */
    override fun onDispose() {
        App.hideKeyboard()
        super.onDispose()
    }

    public fun submit(value: String) {
        // Disposing first runs App.hideKeyboard before the callback, so any loading the callback
        // shows stays visible.
        onDispose()
        submitCallback(value)
    }
}
