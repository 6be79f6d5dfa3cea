/*
 * Builds a table row split into three side-by-side columns: a leading icon column, a text column
 * that takes the remaining width, and a trailing column for icons, labels or a toggle. The
 * constructor lays out the columns first and only then runs the caller's init block, so the add
 * and configure methods can put views into the column frames. Rows are not built directly: the
 * companion factories wrap construction in a TableRowInit, which creates the row when it is added
 * to a parent. The members at the end are short aliases that forward their arguments unchanged.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.HorizontalGravity
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.below
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.view
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.matchParent

@SuppressLint("ViewConstructor")
class StructuredRow private constructor(init: StructuredRow.() -> Unit) : TableRow() {
    /**
     * Set only by the layout block in init; reading any of these earlier throws, so the add
     * methods work only after that block has run.
     */
    private lateinit var iconColumn: _FrameLayout
    private lateinit var textColumn: _FrameLayout

    private lateinit var trailingColumn: _FrameLayout

    init {
        // The columns must exist before init() runs below, because the caller's block writes
        // straight into these frames.
        toLayoutView().horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            fillParent()
            setMarginLeft(padding)

            iconColumn = frameLayout { }

            // Weight 1 lets this middle section take the width left over by the icon and trailing
            // columns.
            relativeLayout {
                setWeight(1f)

                textColumn = frameLayout {
                    alignParentLeft()
                    centerVertical()
                }

                // No reference to this frame is kept, so none of the methods here add to it.
                frameLayout {
                    below(textColumn)
                    centerVertical()
                }
            }

            trailingColumn = frameLayout { }
        }

        // Runs the caller's block with this row as receiver, after the layout is complete.
        init()
    }

    /**
     * Adds the image at its own width and height to the trailing column, right-aligned.
     * addLeadingIcon and addTrailingIcon differ only in the image and the right margin (4 vs 7).
     */
    private fun createIconView(image: Image, marginRight: Int): ImageView {
        val width = image.width
        val height = image.height

        return trailingColumn.toLayoutView().imageView {
            view.setImage(image)

            size(width, height)
            setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            setMarginRight(marginRight)
        }
    }

    /**
     * Tints the whole row background; calling it again sets the same colour.
     */
    fun applyHighlight() {
        setBackgroundColor(Color.translucent(0.2))
    }

    /**
     * Places the image in the icon column at its own size with a 10-unit gap before the text.
     */
    fun addIcon(image: Image): ImageView {
        val width = image.width
        val height = image.height

        return iconColumn.toLayoutView().imageView {
            view.setImage(image)

            size(width, height)

            setMarginRight(10)

            setGravity(Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * The caller supplies the size because Picasso loads the image later. Any request already tied
     * to the view is cancelled before the new load starts.
     */
    fun addImageFromPath(imagePath: String, width: Int, height: Int): ImageView {
        return iconColumn.toLayoutView().imageView {
            Picasso.get().cancelRequest(view)
            Picasso.get().load(imagePath).into(view)
            size(width, height)
            setMarginRight(10)
            setGravity(Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * Runs the block against the text column, so callers can add any custom content there.
     */
    fun configureTextColumn(init: LayoutView<*, out _FrameLayout>.() -> Unit) {
        textColumn.toLayoutView().init()
    }

    /**
     * Stacks a heading at fontSize with an optional 12-size subheading 2 units below it. For
     * example, addLabels("A", "B") adds two labels, and addLabels("A") adds only one.
     */
    fun addLabels(text: String?, subheading: String? = null, fontSize: Int = 16): _LinearLayout {
        return textColumn.toLayoutView().verticalLayout(HorizontalGravity.LEFT) {
            setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)

            label(text, fontSize = fontSize, weight = FontWeight.REGULAR, color = Color.textColor)

            if (subheading != null) {
                label(subheading, fontSize = 12, weight = FontWeight.REGULAR, color = Color.textColor) {
                    setMarginTop(2)
                }
            }
        }
    }

    /**
     * The image still goes to the trailing column through createIconView.
     */
    fun addLeadingIcon(): ImageView {
        return createIconView(Images.leadingIcon, 4)
    }

    fun addTrailingIcon(): ImageView {
        return createIconView(Images.trailingIcon, 7)
    }

    fun configureTrailingColumn(init: LayoutView<*, out _FrameLayout>.() -> Unit) {
        trailingColumn.toLayoutView().init()
    }

    /**
     * The caller's init runs last, so it can override the gravity and margins set here.
     */
    fun addTrailingLabel(text: String?, init: LayoutView<*, Label>.() -> Unit = {}): Label {
        return trailingColumn.toLayoutView().label(
            text,
            fontSize = 16,
            weight = FontWeight.REGULAR,
            color = Color.textColor
        ) {
            setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            setMarginRight(padding)
            setMarginLeft(10)
            init()
        }
    }

    /**
     * The toggle has a fixed width of 50 and is right-aligned with a 16-unit margin.
     */
    fun addTrailingToggle(
        getValue: () -> Boolean,
        onValueChanged: (Boolean) -> Unit
    ): Toggle {
        return trailingColumn.toLayoutView().toggle(getValue, onValueChanged) {
            setMarginRight(16)
            setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
            setWidth(50)
        }
    }

    /**
     * Adds a bottom line of separator.height that spans the row, shortened by inset on the left
     * and offset on the right.
     */
    override fun setSeparator(separator: TableSeparator) {
        toLayoutView().view {
            size(matchParent, separator.height)
            setMarginLeft(separator.inset)
            setMarginRight(separator.offset)
            setGravity(Gravity.BOTTOM)
            view.setBackgroundColor(separator.color)
        }
    }

    companion object {
        /**
         * With onClick, the row gains a trailing indicator icon and a click listener. With null,
         * it gets neither.
         */
        fun leftIconRow(
            image: Image,
            text: String?,
            subheading: String? = null,
            fontSize: Int = 16,
            onClick: (() -> Unit)? = null
        ): TableRowInit {
            return structuredRow(defaultRowHeight, true) {
                addIcon(image)
                addLabels(text, subheading, fontSize)
                onClick?.let { action ->
                    addLeadingIcon()
                    setOnClickListener { action() }
                }
            }
        }

        fun selectionRow(label: String?, selection: String?, onClick: () -> Unit): TableRowInit {
            return structuredRow(defaultRowHeight, true) {
                addLabels(label)

                addTrailingLabel(selection)

                setOnClickListener { onClick() }
            }
        }

        /**
         * Building is deferred: each TableRowInit.addTo call runs this lambda and builds a new
         * StructuredRow, so the same TableRowInit can yield several separate rows.
         */
        fun structuredRow(
            height: Int,
            fillWidth: Boolean,
            init: StructuredRow.() -> Unit
        ): TableRowInit {
            return TableRowInit(height, fillWidth) {
                StructuredRow(
                    init
                )
            }
        }

        /**
         * The names some views give [structuredRow] and [leftIconRow] (padding is the font size,
         * onSelect the click handler).
         */
        operator fun invoke(height: Int, hasDisclosureIndicator: Boolean, init: StructuredRow.() -> Unit): TableRowInit =
            structuredRow(height, hasDisclosureIndicator, init)

        /**
         * onClick takes precedence. onSelect is used only when onClick is null, so create(img,
         * "A", onSelect = f) becomes leftIconRow(img, "A", null, 16, f).
         */
        fun create(
            image: Image,
            text: String?,
            padding: Int = 16,
            onClick: (() -> Unit)? = null,
            onSelect: (() -> Unit)? = null
        ): TableRowInit = leftIconRow(image, text, null, padding, onClick ?: onSelect)

        /**
         * The click handler is required here, so these rows always get the trailing indicator.
         */
        fun makeRow(image: Image, text: String?, onClick: () -> Unit): TableRowInit = leftIconRow(image, text, onClick = onClick)

        fun imageRow(image: Image, title: String?, subtitle: String? = null, onClick: (() -> Unit)? = null): TableRowInit =
            leftIconRow(image, title, subtitle, onClick = onClick)
    }

    /**
     * Each alias forwards its arguments unchanged. addLabelsWithDefaults always uses font size 16.
     */
    fun addLabelsWithDefaults(text: String?, subheading: String? = null) = addLabels(text, subheading)

    fun addLeftText(init: LayoutView<*, out _FrameLayout>.() -> Unit) = configureTextColumn(init)

    fun addRightContainer(init: LayoutView<*, out _FrameLayout>.() -> Unit) = configureTrailingColumn(init)

    fun addToggle(getValue: () -> Boolean, onValueChanged: (Boolean) -> Unit) = addTrailingToggle(getValue, onValueChanged)
}
