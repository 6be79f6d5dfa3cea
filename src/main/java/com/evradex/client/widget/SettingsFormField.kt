/*
 * Builds a titled single-line text input for settings forms, plus a builder extension that adds
 * one to a layout. The title label sits above a rounded box, and a transparent EditText is placed
 * inside the box's bottom-left so that it reads as the box's contents. The keyboard type sets the
 * input type, any editor action calls onSubmitFn, and text reads the current contents.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBelow
import com.evradex.client.layout.alignBottomOf
import com.evradex.client.layout.alignParentLeftOf
import com.evradex.client.layout.alignParentLeftOfSelf
import com.evradex.client.layout.alignParentTopOfSelf
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.view
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.singleLine

/**
 * keyboardReturnType goes straight into imeOptions; initialText, when given, is set once after
 * layout.
 */
@SuppressLint("ViewConstructor")
class SettingsFormField(
    inputLabel: String,
    keyboardType: CommonKeyboardType,
    keyboardReturnType: Int,
    initialText: String?,
    onSubmitFn: () -> Unit
) : _RelativeLayout() {
    /**
     * This is assigned inside the init layout block, so reading text is only valid once
     * construction has finished.
     */
    private lateinit var inputField: EditText
    val text get() = inputField.text.toString()

    init {
        layout {
            val titleLabel = label(
                text = inputLabel.uppercase(),
                textSize = 14,
                weight = FontWeight.SEMIBOLD,
                color = Color.white
            ) {
                alignParentLeftOfSelf()
                alignParentTopOfSelf()
            }

            val fieldBackground = view {
                fillWidth()
                alignLeft()
                // The input box starts 10 below the title.
                alignBelow(titleLabel, 10)
                setHeight(headerHeight)
                asView().backgroundDrawable = createRoundedDrawable(cornerRadius = 3f, bgColor = Color.inputBackground)
            }

            inputField = editText {
                // The margin insets the text inside the box's edges.
                margin(12)

                fillWidth()
                alignParentLeftOf(fieldBackground)
                alignBottomOf(fieldBackground)

                viewApply {
                    textSize = 17.0f
                    singleLine = true
                    backgroundResource = android.R.color.transparent
                    inputType = when (keyboardType) {
                        CommonKeyboardType.EMAIL_ADDRESS -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        CommonKeyboardType.PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        CommonKeyboardType.DEFAULT -> InputType.TYPE_CLASS_TEXT
                    }
                    setTextColor(android.graphics.Color.WHITE)
                    imeOptions = keyboardReturnType
                    // Every editor action, whatever its id, triggers onSubmitFn; returning true
                    // marks the action handled.
                    setOnEditorActionListener { _, _, _ ->
                        onSubmitFn()
                        true
                    }
                }
            }
        }

        // A null initialText leaves the field empty.
        if (initialText != null) {
            inputField.setText(initialText)
        }
    }
}

/**
 * Adds a [SettingsFormField] titled [title]; [onReturn] runs on the keyboard's [imeAction].
 */
fun <T : ViewGroup> LayoutView<*, out T>.settingsFormField(
    title: String,
    keyboardType: CommonKeyboardType,
    imeAction: Int,
    initialText: String? = null,
    onReturn: () -> Unit,
    init: LayoutView<T, SettingsFormField>.() -> Unit = {}
): SettingsFormField = add(SettingsFormField(title, keyboardType, imeAction, initialText, onReturn), init)
