/*
 * Extension functions on LayoutView that build Android views inside a parent view group and return
 * the new child. Most follow one sequence: create the view with the shared activity as context,
 * pass it to LayoutView.prepareView, add it to the receiver's view, wrap it in a new LayoutView
 * typed with the parent layout, then set size, alignment and click handling. The add function
 * packages these steps and runs the caller's init block last, so the caller's settings come after
 * the defaults. Linear layouts and text buttons are first configured by the small config function
 * objects. Many builders accept several names for one value, resolved by elvis chains where the
 * first non-null value wins, and many functions only forward to another builder.
 */
package com.evradex.client.layout

import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evradex.Color
import com.evradex.Direction
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.CustomEditText
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.MaskGradientView
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.largeIconSize
import com.evradex.client.widget.margin
import com.evradex.client.widget.minTouchSize
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor
import com.evradex.client.widget.setImage
import com.evradex.client.widget.setTextAlign
import com.evradex.client.R
import org.jetbrains.anko.singleLine

/**
 * Creates a close [ImageButton] in the top left corner and adds it to [view].
 * Clicking on the button runs [clickFn].
 */
fun LayoutView<*, out _RelativeLayout>.closeButton(alignTop: Boolean = false, clickFn: () -> Unit): ImageButton {
    val image = Images.closeImage
    val button = ImageButton()
    LayoutView.prepareView(button)
    view.addView(button)
    val buttonView = LayoutView<_RelativeLayout, ImageButton>(button)
    // The button takes the image's own width and height, so its tap area matches the drawn image.
    buttonView.size(image.width, image.height)
    buttonView.onClick = clickFn
    buttonView.view.setImage(image)
    buttonView.alignParentLeft(padding)
    // With alignTop the top offset is minTouchSize instead of margin; the left offset is padding
    // either way.
    buttonView.alignParentTop(if (alignTop) minTouchSize else margin)
    // Every close button built here gets this same fixed id, so two of them in one parent share
    // it.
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
        // A clickable view consumes touches, so taps on the background image stop here and don't
        // reach views behind it.
        isClickable = true
        // CENTER_CROP scales the image to fill the view while keeping its aspect ratio, cropping
        // whatever overflows.
        scaleType = ImageView.ScaleType.CENTER_CROP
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
        // This id is the fallback the loop below searches for, so a later blur view can blur an
        // earlier one.
        id = R.id.blurView
        scaleType = ImageView.ScaleType.FIT_XY
        // Blur the content of the topmost controller that has a view to blur
        for (controller in activity.viewControllers.reversed()) {
            val parentView = controller.container.parentView
            // A view with id rootView is preferred; a blur view in that same parent is used only
            // when no rootView is found.
            val underView = parentView.findViewById<View>(R.id.rootView) ?: parentView.findViewById<View>(R.id.blurView)
            if (underView != null) {
                this.underView = underView
                break
            }
        }
    }
    // The handler is set only when one is given, so a null onClick leaves the click behaviour
    // untouched.
    if (onClick != null) blurLayoutView.onClick = onClick
    // init runs last so the caller can override the id, scale type, underView or click handler set
    // above.
    blurLayoutView.init()
    return blurView
}

/**
 * Builds a root layout with no parent: nothing is added to any view group, and init runs on it
 * before it is returned.
 */
fun createFrameLayout(init: LayoutView<Nothing, _FrameLayout>.() -> Unit): _FrameLayout {
    return _FrameLayout().also { it.toLayoutView().init() }
}

fun createRelativeLayout(init: LayoutView<Nothing, _RelativeLayout>.() -> Unit): _RelativeLayout {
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
        // Starts hidden; the caller makes it visible while loading.
        visibility = View.GONE
        // While shown, the overlay consumes taps so the views below it can't be used.
        isClickable = true
        setBackgroundColor(Color.blackWithAlpha(0.4))
    }
    val spinner = ProgressBar(activity)
    LayoutView.prepareView(spinner)
    layoutView.view.addView(spinner)
    val spinnerView = LayoutView<_FrameLayout, ProgressBar>(spinner)
    // The spinner keeps its natural size and sits centered in the full-screen frame.
    spinnerView.layoutGravity(Gravity.CENTER)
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
    // Full width, with its height set to largeIconSize.
    headerView.size(matchParent, largeIconSize)
    if (onClosePressed != null) {
        // The close button goes into the header, not into the receiver, so it is positioned within
        // the header's bounds.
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
            maxLines = 1
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }
        // Keep the title clear of the close button
        labelView.horizontalMargin((if (onClosePressed != null) padding + 40 else 0) + 5)
        labelView.alignParentTop(48)
    }
    return header
}

fun <T: ViewGroup> LayoutView<*, out T>.toggle(
    getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit,
    block: LayoutView<out T, Toggle>.() -> Unit
): Toggle {
    // Unlike most builders here, the block is required and there is no default; getValue and
    // onValueChanged go straight to the Toggle constructor.
    val toggle = Toggle(getValue, onValueChanged)
    LayoutView.prepareView(toggle)
    view.addView(toggle)
    LayoutView<T, Toggle>(toggle).block()
    return toggle
}

/**
 * Prepares [view] (fresh id), adds it to this layout's view and runs [init] on it.
 *
 * @return the added view
 */
fun <T : ViewGroup, V : View> LayoutView<*, out T>.add(view: V, init: LayoutView<T, V>.() -> Unit = {}): V {
    // Order matters: the view is prepared, attached to the parent, and only then handed to init,
    // so init works on a view already in its parent.
    LayoutView.prepareView(view)
    this.view.addView(view)
    // The wrapper is typed with the parent type T, so layout calls made in init match the parent's
    // kind of layout.
    LayoutView<T, V>(view).init()
    return view
}

fun <T : ViewGroup> LayoutView<*, out T>.horizontalLayout(
    verticalGravity: VerticalGravity? = null,
    horizontalGravity: HorizontalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<T, _LinearLayout>.() -> Unit = {}
): _LinearLayout = add(_LinearLayout().also(HorizontalLayoutConfig(verticalGravity, horizontalGravity, spacing)), init)

fun <T : ViewGroup> LayoutView<*, out T>.verticalLayout(
    horizontalGravity: HorizontalGravity? = null,
    verticalGravity: VerticalGravity? = null,
    spacing: Int? = null,
    init: LayoutView<T, _LinearLayout>.() -> Unit = {}
): _LinearLayout = add(_LinearLayout().also(VerticalLayoutConfig(horizontalGravity, verticalGravity, spacing)), init)

/**
 * This and the container builders below are only add with a new empty container and the caller's
 * init.
 */
fun <T : ViewGroup> LayoutView<*, out T>.relativeLayout(init: LayoutView<T, _RelativeLayout>.() -> Unit = {}): _RelativeLayout =
    add(_RelativeLayout(), init)

fun <T : ViewGroup> LayoutView<*, out T>.frameLayout(init: LayoutView<T, _FrameLayout>.() -> Unit = {}): _FrameLayout =
    add(_FrameLayout(), init)

fun <T : ViewGroup> LayoutView<*, out T>.gridLayout(init: LayoutView<T, _GridLayout>.() -> Unit = {}): _GridLayout =
    add(_GridLayout(), init)

fun <T : ViewGroup> LayoutView<*, out T>.scrollView(init: LayoutView<T, _ScrollView>.() -> Unit = {}): _ScrollView =
    add(_ScrollView(), init)

fun <T : ViewGroup> LayoutView<*, out T>.horizontalScrollView(init: LayoutView<T, _HorizontalScrollView>.() -> Unit = {}): _HorizontalScrollView =
    add(_HorizontalScrollView(), init)

/**
 * A plain [View], e.g. a coloured area or a separator.
 */
fun <T : ViewGroup> LayoutView<*, out T>.view(init: LayoutView<T, View>.() -> Unit = {}): View =
    add(View(activity), init)

/**
 * A full-size plain [View] that takes the taps on the area it covers.
 */
fun <T : ViewGroup> LayoutView<*, out T>.clickableView(init: LayoutView<T, View>.() -> Unit = {}): View =
    view {
        // Fill and clickability are set before init, so the caller can still shrink the view or
        // turn clickability off.
        fillParent()
        view.isClickable = true
        init()
    }

/**
 * A full-width line, 1 high, in [color].
 */
fun <T : ViewGroup> LayoutView<*, out T>.line(color: Color, init: LayoutView<T, View>.() -> Unit = {}): View =
    view {
        // Size and colour come first; init may override either.
        size(matchParent, 1)
        view.setBackgroundColor(color)
        init()
    }

/**
 * An empty full-width bar along the bottom of this layout, shown and hidden by its caller.
 */
fun LayoutView<*, out _RelativeLayout>.addBottomBar(): View =
    view {
        fillWidth()
        alignParentBottom()
    }

/**
 * A [Label] showing [text]; with [multiline] false the text stays on one line. The parameters
 * after [multiline] are the names some views give the same values (text, font size, weight, colour,
 * alignment, line mode); a value given under either name is used.
 */
fun <T : ViewGroup> LayoutView<*, out T>.label(
    text: String? = null,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.REGULAR,
    color: Color = Color.white,
    textAlign: TextAlign? = null,
    multiline: Boolean = true,
    s: String? = null,
    textSize: Int? = null,
    size: Int? = null,
    weight: FontWeight? = null,
    textColor: Color? = null,
    align: TextAlign? = null,
    alignment: TextAlign? = null,
    centered: Boolean = false,
    numberOfLines: Boolean? = null,
    multipleLines: Boolean? = null,
    init: LayoutView<T, Label>.() -> Unit = {}
): Label {
    // Each value takes the first non-null of its names: for example, textSize = 20 with fontSize =
    // 24 gives 20, and size is used only when textSize is null.
    val label = Label(textSize ?: size ?: fontSize, weight ?: fontWeight, textColor ?: color)
    (text ?: s)?.let { label.text = it }
    (textAlign ?: align ?: alignment ?: if (centered) TextAlign.CENTER else null)?.let { label.setTextAlign(it) }
    // numberOfLines beats multipleLines, which beats multiline; for example, multiline = true with
    // multipleLines = false still gives a single line.
    if (!(numberOfLines ?: multipleLines ?: multiline)) label.setSingleLine(true)
    // Text, alignment and line mode are set before add, so init can override them.
    return add(label, init)
}

/**
 * A [Label] with no text yet.
 */
fun <T : ViewGroup> LayoutView<*, out T>.label(
    fontSize: Int,
    fontWeight: FontWeight,
    color: Color,
    init: LayoutView<T, Label>.() -> Unit = {}
): Label = label(null, fontSize, fontWeight, color, init = init)

/**
 * A [TextButton] that runs [onClick] when tapped. The parameters after [createRippleView] are the
 * names some views give the same values.
 */
fun <T : ViewGroup> LayoutView<*, out T>.textButton(
    text: String? = null,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.REGULAR,
    textColor: Color = Color.white,
    uppercase: Boolean = false,
    onClick: () -> Unit,
    textAlign: TextAlign? = null,
    underlined: Boolean = false,
    createRippleView: Boolean = true,
    s: String? = null,
    textSize: Int? = null,
    size: Int? = null,
    weight: FontWeight? = null,
    color: Color? = null,
    alignment: TextAlign? = null,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton {
    // Here color beats textColor, the reverse of the parameter order; textSize beats size, which
    // beats fontSize.
    val button = TextButton(textSize ?: size ?: fontSize, weight ?: fontWeight, color ?: textColor, uppercase)
    // text beats s, and textAlign beats alignment; a null in both leaves that property unset.
    TextButtonConfig(text ?: s, textAlign ?: alignment).invoke(button)
    // The flag is OR-ed in, so the paint's other flags are kept.
    if (underlined) button.paintFlags = button.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    if (createRippleView) {
        val value = TypedValue()
        // Resolves the theme's selectableItemBackground to a resource id, with references
        // followed. Setting it as the background replaces any background the button had.
        activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        button.setBackgroundResource(value.resourceId)
    }
    button.setOnClickListener { onClick() }
    return add(button, init)
}

fun <T : ViewGroup> LayoutView<*, out T>.textButton(
    text: String?,
    fontSize: Int,
    fontWeight: FontWeight,
    onClick: () -> Unit,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = textButton(text, fontSize, fontWeight, Color.white, onClick = onClick, init = init)

fun <T : ViewGroup> LayoutView<*, out T>.textButton(
    text: String?,
    onClick: () -> Unit,
    fontSize: Int,
    fontWeight: FontWeight,
    alignment: TextAlign?,
    color: Color,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = textButton(text, fontSize, fontWeight, color, onClick = onClick, textAlign = alignment, init = init)

/**
 * A full-width [TextButton] [height] high on a rounded background in [backgroundColor], with
 * [horizontalMargin] on both sides. The parameters after [horizontalMargin] are the names some
 * views give the same values.
 */
fun <T : ViewGroup> LayoutView<*, out T>.roundedTextButton(
    text: String? = null,
    backgroundColor: Color = Color.blue,
    onClick: (() -> Unit)? = null,
    textColor: Color = Color.white,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.BOLD,
    height: Int = headerHeight,
    horizontalMargin: Int = 0,
    clickHandler: (() -> Unit)? = null,
    background: Color? = null,
    color: Color? = null,
    textSize: Int? = null,
    weight: FontWeight? = null,
    margin: Int? = null,
    sideMargin: Int? = null,
    horizontalPadding: Int? = null,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton {
    // Never uppercase, and size comes only from textSize or fontSize; the alternate names used by
    // textButton are not read here.
    val button = TextButton(textSize ?: fontSize, weight ?: fontWeight, color ?: textColor, false)
    TextButtonConfig(text, null).invoke(button)
    // The rounded background replaces any background, and the text is centered.
    RoundedTextButtonConfig(background ?: backgroundColor).invoke(button)
    // onClick beats clickHandler. If both are null, a listener is still installed but does
    // nothing.
    val handler = onClick ?: clickHandler
    button.setOnClickListener { handler?.invoke() }
    // The first non-null wins: margin, then sideMargin, then horizontalPadding, then
    // horizontalMargin. For example, horizontalMargin = 16 with sideMargin = 8 gives 8. Inside
    // this function, margin means the parameter, not the imported margin value.
    val sides = margin ?: sideMargin ?: horizontalPadding ?: horizontalMargin
    // Height and side margins are applied before init, so init can change them.
    return add(button) {
        size(matchParent, height)
        horizontalMargin(sides)
        init()
    }
}

fun <T : ViewGroup> LayoutView<*, out T>.roundedTextButton(
    text: String?,
    onClick: () -> Unit,
    fontSize: Int = 16,
    fontWeight: FontWeight = FontWeight.BOLD,
    textColor: Color = Color.white,
    backgroundColor: Color = Color.blue,
    height: Int = headerHeight,
    color: Color? = null,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = roundedTextButton(text, backgroundColor, onClick, color ?: textColor, fontSize, fontWeight, height, init = init)

fun <T : ViewGroup> LayoutView<*, out T>.roundedTextButton(
    text: String?,
    horizontalMargin: Int,
    onClick: () -> Unit,
    init: LayoutView<T, TextButton>.() -> Unit = {}
): TextButton = roundedTextButton(text, Color.blue, onClick, horizontalMargin = horizontalMargin, init = init)

/**
 * An [ImageButton] showing [image] at the image's size, running [onClick] when tapped.
 */
fun <T : ViewGroup> LayoutView<*, out T>.imageButton(
    image: Image,
    onClick: () -> Unit,
    init: LayoutView<T, ImageButton>.() -> Unit = {}
): ImageButton = add(ImageButton()) {
    // Sized to the image; init runs last and can resize it.
    size(image.width, image.height)
    view.setImage(image)
    view.setOnClickListener { onClick() }
    init()
}

/**
 * Despite the name, this builds a close button.
 */
fun LayoutView<*, out _RelativeLayout>.imageButton(alignTop: Boolean, clickFn: () -> Unit): ImageButton = closeButton(alignTop, clickFn)

/**
 * Despite the name, this builds a back button.
 */
fun LayoutView<*, out _RelativeLayout>.imageButton(listener: () -> Unit): ImageButton = backButton(listener)

fun LayoutView<*, out _RelativeLayout>.closeButton(onClose: () -> Unit): ImageButton = closeButton(false, onClose)

/**
 * Creates a back [ImageButton] in the top left corner, like [closeButton] with the back arrow.
 */
fun LayoutView<*, out _RelativeLayout>.backButton(onBack: () -> Unit): ImageButton {
    val image = Images.leftArrowIconImage
    // Unlike closeButton, this goes through add and LayoutView's onClick, sets no fixed id, and
    // always uses margin for the top offset.
    return add(ImageButton()) {
        size(image.width, image.height)
        onClick(onBack)
        view.setImage(image)
        alignParentLeft(padding)
        alignParentTop(margin)
    }
}

fun <T : ViewGroup> LayoutView<*, out T>.imageView(image: Image? = null, init: LayoutView<T, ImageView>.() -> Unit = {}): ImageView =
    add(ImageView(activity).apply { setImage(image) }, init)

fun <T : ViewGroup> LayoutView<*, out T>.tableView(contents: () -> TableContents, init: LayoutView<T, TableView>.() -> Unit = {}): TableView =
    add(TableView(contents, null), init)

fun <T : ViewGroup> LayoutView<*, out T>.customEditText(init: LayoutView<T, CustomEditText>.() -> Unit = {}): CustomEditText =
    add(CustomEditText(), init)

fun <T : ViewGroup> LayoutView<*, out T>.maskGradientView(
    colors: List<Color>,
    direction: Direction,
    locations: List<Float>? = null,
    init: LayoutView<T, MaskGradientView>.() -> Unit = {}
): MaskGradientView = add(MaskGradientView(colors, direction, locations), init)

fun LayoutView<*, out _RelativeLayout>.backgroundImage(image: Image?): ImageView = backgroundImageView(image)

/**
 * Like addOverlay, this returns the hidden full-screen spinner frame.
 */
fun <T : ViewGroup> LayoutView<*, out T>.overlay(): _FrameLayout = fullScreenSpinner()

fun <T : ViewGroup> LayoutView<*, out T>.addOverlay(): _FrameLayout = fullScreenSpinner()

/**
 * [labeledLayout] with a back button running [onBackClicked].
 */
fun LayoutView<*, out _RelativeLayout>.labeledLayout(title: String?, onBackClicked: () -> Unit): _RelativeLayout =
    labeledLayout(title, onClosePressed = onBackClicked)

/**
 * header, headerBar and headerLayout are the same call as labeledLayout with an optional back
 * handler.
 */
fun LayoutView<*, out _RelativeLayout>.header(title: String?, onBack: (() -> Unit)? = null): _RelativeLayout =
    labeledLayout(title, onClosePressed = onBack)

fun LayoutView<*, out _RelativeLayout>.headerBar(title: String?, onBack: (() -> Unit)? = null): _RelativeLayout =
    labeledLayout(title, onClosePressed = onBack)

fun LayoutView<*, out _RelativeLayout>.headerLayout(title: String?, onBack: (() -> Unit)? = null): _RelativeLayout =
    labeledLayout(title, onClosePressed = onBack)

/**
 * The page background, taking the taps that no child takes so they don't reach the page below.
 */
fun LayoutView<*, out View>.defaultBackground() {
    view.setBackgroundColor(Color.background)
    // Clickable so taps that no child takes stop at the background.
    view.isClickable = true
}

/**
 * These five names all apply defaultBackground.
 */
fun LayoutView<*, out View>.applyDefaults() = defaultBackground()

fun LayoutView<*, out View>.setDefaults() = defaultBackground()

fun LayoutView<*, out View>.defaultRoot() = defaultBackground()

fun LayoutView<*, out View>.pageBackground() = defaultBackground()

fun LayoutView<*, out View>.background() = defaultBackground()

/**
 * The builders on a plain view group, for views that hold one outside a layout block.
 */
fun <T : ViewGroup> T.relativeLayout(init: LayoutView<T, _RelativeLayout>.() -> Unit = {}): _RelativeLayout =
    toLayoutView().relativeLayout(init)

/**
 * Wraps the bare view group with toLayoutView and forwards, so the toggle is built the same way as
 * the LayoutView version.
 */
fun <T : ViewGroup> T.toggle(
    getValue: () -> Boolean,
    onValueChanged: (Boolean) -> Unit,
    block: LayoutView<out T, Toggle>.() -> Unit
): Toggle = toLayoutView().toggle(getValue, onValueChanged, block)
