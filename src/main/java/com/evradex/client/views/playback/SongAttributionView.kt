/*
 * Builds a playback row with a right-aligned attribution label next to a skip image button, and
 * shows or hides both together depending on whether attribution text is present. Building root
 * assigns the label and button fields. The button's click handler reads the callback field, so
 * setSkipCallback must be called before the button can be tapped.
 */
package com.evradex.client.views.playback

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Util
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.setLinearGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.toLayoutView
import com.evradex.client.resources.Images
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.hide
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show

class SongAttributionView : AbstractView() {
    private lateinit var attributionLabel: TextView

    private lateinit var skipImage: ImageView

    /**
     * Read only when the button is tapped; a tap before setSkipCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onSkipClicked: () -> Unit

    fun rootView() =
        root

    fun setSkipCallback(callback: () -> Unit) {
        onSkipClicked = callback
    }

    /**
     * Null hides both views; any non-null string, even an empty one, shows both.
     */
    fun setAttribution(attributionText: String?) {
        attributionLabel.text = attributionText
        if (attributionText == null) {
            hideViews()
        } else {
            showViews()
        }
    }

    private fun hideViews() {
        attributionLabel.hide()
        skipImage.hide()
    }

    private fun showViews() {
        attributionLabel.show()
        skipImage.show()
    }

    override val root = createRelativeLayout {
        horizontalLayout {
            alignParentTop()
            attributionLabel = label(
                fontSize = if (Util.isSmallScreen) 13 else 15,
                fontWeight = FontWeight.MEDIUM,
                color = Color.primaryText,
                textAlign = TextAlign.RIGHT
            ) {
                setLinearGravity(Gravity.TOP or Gravity.RIGHT)
                // Weight 1 gives the label the leftover width, which keeps the button at the right
                // edge.
                setWeight(1f)
                rightMargin(15)
            }
            val skipIcon = Images.skip
            val button = ImageButton()
            LayoutView.prepare(button)
            view.addView(button)
            button.toLayoutView().apply {
                // The button is sized to the skip icon's own width and height.
                size(skipIcon.width, skipIcon.height)
                onClick {
                    onSkipClicked()
                }
                view.setImage(skipIcon)
                setLinearGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            }
            // Kept so that hideViews and showViews can toggle the button along with the label.
            skipImage = button
        }
    }
}
