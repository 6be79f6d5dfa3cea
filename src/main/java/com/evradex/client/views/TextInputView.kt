/*
 * Builds a single-field edit screen from the controller's title, label and initial value, with
 * save and cancel buttons stacked under the field. Both the field's done action and the save
 * button end in submitClicked, which hands the field's current text to the controller. The
 * header's back button and the cancel button both call controller.onBackClicked. The layout is
 * built during construction, so textField is assigned before any of these callbacks can run.
 */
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
import com.evradex.client.layout.belowView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.defaultBackground
import com.evradex.client.layout.fillParent
import com.evradex.client.layout.header
import com.evradex.client.layout.matchParentSize
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.widget.SettingsFormField
import com.evradex.client.widget.buttonHeight
import com.evradex.client.widget.padding
import com.evradex.client.widget.settingsFormField

class TextInputView(private val controller: TextInputViewController) : AbstractView() {
    /**
     * This is lateinit because it is only set inside root's builder. submitClicked and the done
     * callback read it only after construction has finished.
     */
    private lateinit var textField: SettingsFormField

    override val root: _RelativeLayout = createRelativeLayout {
        defaultBackground()
        val header = header(controller.title, onBack = controller::onBackClicked)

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
                    // This runs as the field's done action: focus is cleared first, then it takes
                    // the same submit path as the save button.
                    textField.clearFocus()
                    submitClicked()
                }
            ) {
                alignParentTop(30)
                fillWidth()
            }
            val saveButton = roundedTextButton(Strings.saveLabel(), padding, ::submitClicked) {
                belowView(textField)
            }
            textButton(Strings.cancelLabel(), 14, FontWeight.SEMIBOLD, controller::onBackClicked) {
                size(matchParentSize, buttonHeight)
                view.gravity = Gravity.CENTER
                belowView(saveButton)
            }
        }
    }

    private fun submitClicked() {
        controller.submit(textField.text)
    }
}
