package com.evradex.client.views

import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.core.view.v_2
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.MessageViewController
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.aboveWithMargin
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.below
import com.evradex.client.layout.belowWithMargin
import com.evradex.client.layout.blurView
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.customEditText
import com.evradex.client.layout.headerBar
import com.evradex.client.layout.label
import com.evradex.client.layout.matchParent
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.textButton
import com.evradex.client.singleton.App
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.hide
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor
import com.evradex.client.widget.setTextColor
import com.evradex.seconds
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.singleLine

class MessageView(controller: MessageViewController) : AbstractView() {
    private lateinit var contentLayout: View

    private var linkButton: TextButton? = null
    private var footerButton: TextButton? = null
    private var submitButton: TextButton? = null
    private var successLabel: View? = null
    private var inputField: EditText? = null

    /**
     * Feedback is checked first, so a feedback message that also has a link is shown as feedback
     * and its link is ignored.
     */
    private val state = when {
        controller.message.displayFeedbackBox -> MessageViewState.FEEDBACK
        controller.message.link != null -> MessageViewState.LINK
        else -> MessageViewState.CONTENT_ONLY
    }

    override val root: _RelativeLayout = createRelativeLayout {
        relativeLayout {
            blurView(App::closeKeyboard)
            val header = headerBar(
                controller.message.title ?: "",
                onBack = if (controller.isLocked()) null else controller::onBackClicked
            )
            // A locked message offers no way back, and feedback never gets this footer.
            val showFooter = !controller.isLocked() && state != MessageViewState.FEEDBACK
            // Footer height is 60 with the back/close button and 0 without it, plus 290 on iOS or
            // 320 elsewhere for feedback. A feedback message is 0 + 320 on Android, and a locked
            // content-only message is 0.
            val footer = relativeLayout {
                horizontalMargin(padding)
                alignParentBottom()
                // The feedback layout reserves room for the input field and submit button
                height(
                    (if (showFooter) 60 else 0) +
                        if (state != MessageViewState.FEEDBACK) 0 else if (Util.isIOS()) 290 else 320
                )
                if (showFooter) {
                    footerButton = textButton(
                        if (state == MessageViewState.CONTENT_ONLY) Strings.close else Strings.back,
                        onClick = controller::onBackClicked,
                        fontSize = 14,
                        weight = FontWeight.SEMIBOLD
                    ) {
                        size(matchParent, headerHeight)
                        view.gravity = Gravity.CENTER
                        centerInParent()
                    }
                }
            }

            relativeLayout {
                fillParent()
                horizontalMargin(padding)
                below(header)
                above(footer)

                // The link and submit buttons must be built before the content layout and input
                // field, which anchor to them with `!!`.
                when (state) {
                    MessageViewState.LINK -> {
                        // State is LINK only when the link is non-null.
                        val link = controller.message.link!!
                        linkButton = roundedTextButton(link.label, controller::openLink) {
                            alignBottom(60)
                        }
                    }
                    MessageViewState.FEEDBACK -> {
                        submitButton = roundedTextButton(
                            controller.message.continueButtonText ?: Strings.submit,
                            controller::submitFeedback
                        ) {
                            alignParentBottom()
                            v_2.a0(view, 0.3f)
                        }
                    }
                    else -> {
                    }
                }

                contentLayout = relativeLayout {
                    below(header)
                    when (state) {
                        MessageViewState.LINK -> {
                            bottomMargin(padding)
                            fillParent()
                            above(linkButton!!)
                        }
                        MessageViewState.FEEDBACK -> {
                            // In feedback the content is not stretched, so the input field below
                            // it takes the height left above the submit button.
                            topMargin(if (Util.isIOS()) 4 else 10)
                        }
                        MessageViewState.CONTENT_ONLY -> {
                            fillParent()
                            alignParentBottom()
                        }
                    }

                    controller.message.content?.let { text ->
                        if (state == MessageViewState.FEEDBACK) {
                            label(text, fontSize = 14) {
                                view.gravity = Gravity.LEFT
                            }
                        } else {
                            // Non-feedback text is centred and can scroll when it is taller than
                            // the space between header and footer.
                            scrollView {
                                view.isVerticalScrollBarEnabled = false
                                view.isHorizontalScrollBarEnabled = false
                                matchWidth()
                                centerVertical()
                                relativeLayout {
                                    label(text, fontSize = if (Util.isIOS()) 20 else 25) {
                                        view.gravity = Gravity.CENTER
                                    }
                                }
                            }
                        }
                    }
                }

                if (state == MessageViewState.FEEDBACK) {
                    inputField = customEditText {
                        matchWidth()
                        belowWithMargin(contentLayout, 2)
                        aboveWithMargin(submitButton!!, if (Util.isIOS()) 15 else 20)
                        contentPadding(10)
                        viewApply {
                            textSize = 16f
                            gravity = Gravity.TOP or Gravity.LEFT
                            setBackgroundColor(Color.white)
                            setTextColor(Color.black)
                            hint = controller.message.feedbackHintText
                            hintTextColor = 0xFFCCCCCC.toInt()
                            singleLine = false
                            // The multi-line flag, together with singleLine off, lets the user
                            // enter line breaks.
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    }

                    // Hidden until the controls are hidden after submitting
                    successLabel = label(Strings.feedbackSent, fontSize = 23, multiline = false) {
                        centerHorizontal()
                        alignBottom(160)
                        view.alpha = 0f
                    }
                }
            }
        }
    }

    /**
     * Only feedback creates the input field, submit button and success label, and the footer
     * button exists only when the footer is shown. The safe calls skip whatever is absent.
     * contentLayout is always set while root is built.
     */
    fun hideControls() {
        contentLayout.hide()
        inputField?.hide()
        submitButton?.hide()
        footerButton?.hide()
        // The label starts fully transparent, so this fade is its only appearance.
        successLabel?.fadeIn(0.5.seconds)
    }

    /**
     * Null outside feedback messages.
     */
    fun getInputText(): String? = inputField?.text?.toString()
}

private enum class MessageViewState {
    FEEDBACK,
    LINK,
    CONTENT_ONLY,
}
