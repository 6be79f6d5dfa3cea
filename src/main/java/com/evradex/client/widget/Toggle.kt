/*
 * Provides an on/off switch drawn as a single ImageButton. The switch does not store its own
 * value: it reads the value from getValue and reports changes through onValueChanged. The image is
 * picked again from getValue after each tap or each call to updateImage.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.toLayoutView
import com.evradex.client.resources.Images

@SuppressLint("ViewConstructor")
class Toggle(
    private val getValue: () -> Boolean,
    private val onValueChanged: (Boolean) -> Unit,
) : _FrameLayout() {
    private lateinit var button: ImageButton

    init {
        this.toLayoutView().apply {
            val image = Images.toggleOn
            val onToggle = this@Toggle::toggle
            val imageButton = ImageButton()
            LayoutView.initView(imageButton)
            view.addView(imageButton)
            LayoutView<FrameLayout, ImageButton>(imageButton).apply {
                // The button is sized from the toggleOn image, whichever state is shown first.
                setSize(image.width, image.height)
                view.setOnClickListener { onToggle() }
                view.setImage(image)
            }
            button = imageButton
        }
        // Must run after button is assigned above, because button is lateinit.
        updateImage()
    }

    private fun toggle() {
        // The image is redrawn from getValue, so it changes only if onValueChanged actually
        // updates the value.
        onValueChanged(!getValue())
        updateImage()
    }

    /**
     * Public so owners can bring the image back in line after changing the value elsewhere.
     */
    fun updateImage() {
        button.setImage(if (getValue()) Images.toggleOn else Images.toggleOff)
    }
}
