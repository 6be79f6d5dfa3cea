package com.evradex.client.views

import android.view.Gravity
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.controllers.CommonKeyboardType
import com.evradex.client.controllers.TextInputViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.labeledLayout
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.defaultBackground
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.padding
import com.evradex.client.widget.settingsFormField

class TextInputView(private val controller: TextInputViewController) : AbstractView() {
    private lateinit var textField: SettingsFormField

    override val root: _RelativeLayout = createRelativeLayout {
        defaultBackground()
        val header = labeledLayout(controller.title, onBackClicked = controller::onBackClicked)

        relativeLayout {
            below(header, 30)
            fillParent()
            horizontalMargin(padding)
            textField = settingsFormField(
                controller.inputLabel,
                CommonKeyboardType.DEFAULT,
                6,
                controller.initialValue,
                {
                    // This lambda reads textField, so it must not run before settingsFormField
                    // returns and the assignment above completes.
                    textField.clearFocus()
                    submitClicked()
                }
            ) {
                alignParentTop(30)
                fillWidth()
            }
            val saveButton = roundedTextButton(Strings.saveLabel(), horizontalMargin = padding, onClick = ::submitClicked) {
                // Anchors to textField, which is already assigned here because the field is built
                // before this button.
                below(textField)
            }
            // Cancel shares the header's back handler, so both discard the input the same way.
            textButton(Strings.cancelLabel(), 14, FontWeight.SEMIBOLD, onClick = controller::onBackClicked) {
                size(matchParent, headerHeight)
                view.gravity = Gravity.CENTER
                below(saveButton)
            }
        }
    }

    private fun submitClicked() {
        // Sends the field's text as it is at click time, so Save and the field's own submit action
        // send the same value.
        controller.submit(textField.text)
    }
}
