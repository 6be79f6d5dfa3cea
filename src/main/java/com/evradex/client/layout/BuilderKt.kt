package com.evradex.client.layout

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.R
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.largeIconSize
import com.evradex.client.widget.margin
import com.evradex.client.widget.minTouchSize
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor
import com.evradex.client.widget.setImage
import com.evradex.client.widget.setTextAlign
import org.jetbrains.anko.singleLine

/**
 * Creates a close [ImageButton] in the top left corner and adds it to [view].
 * Clicking on the button runs [clickFn].
 */
fun LayoutView<*, out _RelativeLayout>.closeButton(alignTop: Boolean = false, clickFn: () -> Unit): ImageButton {
    // Unlike the other builders, this does not call initLayoutParams, because size() below sets
    // the dimensions explicitly.
    val image = Images.closeImage
    val button = ImageButton()
    LayoutView.prepareView(button)
    view.addView(button)
    val buttonView = LayoutView<_RelativeLayout, ImageButton>(button)
    buttonView.size(image.width, image.height)
    buttonView.onClick = clickFn
    buttonView.view.setImage(image)
    buttonView.alignParentLeft(padding)
    // With alignTop the button sits minTouchSize below the top instead of margin.
    buttonView.alignParentTop(if (alignTop) minTouchSize else margin)
    buttonView.view.id = R.id.closeButton
    return button
}

/**
 * Creates an [ImageView] that will display [image], and adds it to [view].
 */
fun LayoutView<*, out _RelativeLayout>.backgroundImageView(image: Image?): ImageView {
    val imageView = ImageView(activity)
    LayoutView.prepareView(imageView)
    view.addView(imageView)
    val imageLayoutView = LayoutView<_RelativeLayout, ImageView>(imageView)
    imageLayoutView.initLayoutParams()
    imageLayoutView.viewApply {
        // A clickable view takes the taps itself, so they don't reach views behind the background.
        isClickable = true
        scaleType = ImageView.ScaleType.CENTER_CROP
        // With a null image the view stays empty but still covers and takes taps.
        if (image != null) {
            setImage(image)
        }
    }
    return imageView
}

/**
 * Creates a [BlurView] and adds it to [view].
 * [init] is run after the [BlurView] is added as a subview and configured.
 *
 * @return the new [BlurView]
 */
fun <T: ViewGroup> LayoutView<*, out T>.blurView(onClick: (() -> Unit)? = null, init: LayoutView<out T, BlurView>.() -> Unit = {}): BlurView {
    val blurView = BlurView()
    LayoutView.prepareView(blurView)
    view.addView(blurView)
    val blurLayoutView = LayoutView<T, BlurView>(blurView)
    blurLayoutView.initLayoutParams()
    blurLayoutView.viewApply {
        id = R.id.blurView
        scaleType = ImageView.ScaleType.FIT_XY
        // Blur the content of the topmost controller that has a view to blur
        for (controller in activity.viewControllers.reversed()) {
            val parentView = controller.container.parentView
            val underView = parentView.findViewById<View>(R.id.rootView) ?: parentView.findViewById<View>(R.id.blurView)
            if (underView != null) {
                setUnderView(underView)
                break
            }
        }
    }
    // The handler is only assigned when given, so a null onClick leaves any existing handler in
    // place.
    if (onClick != null) blurLayoutView.onClick = onClick
    // Runs last, so init can override the id, scale type or layout set above.
    blurLayoutView.init()
    return blurView
}

fun LayoutView<*, out LinearLayout>.castButton(): CastButton {
    val button = CastButton(activity)
    LayoutView.prepareView(button)
    view.addView(button)
    LayoutView<LinearLayout, CastButton>(button)
    return button
}

fun createFrameLayout(init: LayoutView<*, out _FrameLayout>.() -> Unit): _FrameLayout {
    return _FrameLayout().also { it.toLayoutView().init() }
}

fun createRelativeLayout(init: LayoutView<*, out _RelativeLayout>.() -> Unit): _RelativeLayout {
    return _RelativeLayout().also { it.toLayoutView().init() }
}

/**
 * Creates a fullscreen loading spinner, hidden at first, and adds it to [view].
 */
fun <T: ViewGroup> LayoutView<*, out T>.fullScreenSpinner(): _FrameLayout {
    val layout = _FrameLayout()
    LayoutView.prepareView(layout)
    view.addView(layout)
    val layoutView = LayoutView<T, _FrameLayout>(layout)
    layoutView.initLayoutParams()
    layoutView.viewApply {
        // Starts hidden; the caller must make it visible. While shown, being clickable, it keeps
        // taps from reaching the screen beneath.
        visibility = View.GONE
        isClickable = true
        setBackgroundColor(Color.blackWithAlpha(0.4))
    }
    val spinner = ProgressBar(activity)
    LayoutView.prepareView(spinner)
    layoutView.view.addView(spinner)
    val spinnerView = LayoutView<_FrameLayout, ProgressBar>(spinner)
    spinnerView.layoutGravity(17)
    spinnerView.size(wrapContent, wrapContent)
    return layout
}

/**
 * Creates a header that displays some title text at the top, and adds it to [view].
 */
fun LayoutView<*, out _RelativeLayout>.labeledLayout(
    title: String? = null,
    fontSizeSp: Int = 20,
    onClosePressed: (() -> Unit)? = null
): _RelativeLayout {
    val header = _RelativeLayout()
    LayoutView.prepareView(header)
    view.addView(header)
    val headerView = LayoutView<_RelativeLayout, _RelativeLayout>(header)
    headerView.alignParentTop()
    headerView.size(matchParent, largeIconSize)
    if (onClosePressed != null) {
        // Uses the default alignTop = false, so the button sits margin below the top.
        headerView.closeButton(clickFn = onClosePressed)
    }
    if (title != null) {
        val label = Label(fontSizeSp, FontWeight.MEDIUM, Color.titleColor)
        LayoutView.prepareView(label)
        headerView.view.addView(label)
        val labelView = LayoutView<_RelativeLayout, Label>(label)
        labelView.viewApply {
            text = title
            setTextAlign(TextAlign.CENTER)
            // Long titles stay on one line and end in an ellipsis.
            maxLines = 1
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        // Keep the title clear of the close button
        labelView.horizontalMargin((if (onClosePressed != null) padding + 40 else 0) + 5)
        // The offset is 48 whether or not there is a close button.
        labelView.alignParentTop(48)
    }
    return header
}

fun <T: ViewGroup> LayoutView<*, out T>.toggle(
    getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit,
    block: LayoutView<out T, Toggle>.() -> Unit
): Toggle {
    val toggle = Toggle(getValue, onValueChanged)
    LayoutView.prepareView(toggle)
    view.addView(toggle)
    LayoutView<T, Toggle>(toggle).block()
    return toggle
}
