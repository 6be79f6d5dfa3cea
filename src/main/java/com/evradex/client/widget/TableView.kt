/*
 * Shows the rows returned by contentsFn as a scrolling list and fades its bottom edge when the
 * rows do not all fit. After each layout, layoutChildren works out whether the rows overflow and
 * stores it in overflow. When that value changes, its setter calls refresh, which rebuilds
 * currentContents and tells the adapter to rebind. While overflowing, getContentsInternal also
 * adds CustomRow.headerRow(30) to the contents, and dispatchDraw draws the children through a
 * bottom gradient mask. Adapter reads only currentContents, so every change to the rows has to go
 * through refresh.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import com.evradex.Color
import com.evradex.Direction
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout._FrameLayout
import com.evradex.client.singleton.activity
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

private typealias TableViewContentsFn = () -> TableContents

@AndroidViewDsl @SuppressLint("ViewConstructor") class TableView(
    private val contentsFn: TableViewContentsFn,
    selection: Int?,
) : ListView(activity) {
    private var overflow = false
        set(newValue) {
            if (field != newValue) {
                // Must be done before calling refresh()
                // because refresh will call getContentsInternal.
                // However, only do a refresh if overflow has changed.
                field = newValue
                // Setting the field first makes refresh build contents from the new overflow
                // value; when the value is unchanged the setter does nothing, which keeps repeated
                // layouts from causing repeated refreshes.
                refresh()
            }
        }
    /**
     * Declared after overflow, so the first build reads overflow as false and has no added header
     * row.
     */
    private var currentContents = getContentsInternal()

    init {
        adapter = Adapter()
        divider = null
        // selection is shifted down by one and kept at zero or above: 3 selects position 2, while
        // 0, 1 and null all select position 0.
        setSelection(selection?.let { (it - 1).coerceAtLeast(0) } ?: 0)
    }

    /**
     * Returns a new lambda rather than the contents, so contentsFn is called again on each
     * refresh.
     */
    private val getContentsInternal: TableViewContentsFn
        get() = if (overflow) {
            {
                contentsFn().addRow(CustomRow.headerRow(30))
            }
        } else {
            contentsFn
        }

    fun refresh() {
        currentContents = getContentsInternal()
        (adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A view with no size, or one whose rows all fit, is drawn without the mask.
        if (visibility != View.GONE && width != 0 && height != 0 && overflow) {
            // With these stops the rows stay fully opaque down to 85% of the height, then fade to
            // transparent at the bottom edge.
            val colors = listOf(Color.black, Color.black, Color.transparentBlack)
            MaskGradientView.drawFadedMask(
                view = this,
                canvas = canvas,
                colors = colors,
                direction = Direction.BOTTOM,
                stops = listOf(0f, 0.85f, 1f),
            ) {
                super.dispatchDraw(canvas)
            }
        } else super.dispatchDraw(canvas)
    }

    override fun layoutChildren() {
        super.layoutChildren()
        // childCount != count is true when the adapter has rows that have no child view on screen.
        if (childCount > 0) {
            val last = getChildAt(childCount - 1)
            val first = getChildAt(0)
            // Overflowing when the rows don't all fit in the visible area
            overflow =
                last.bottom > height || first.top < 0 || childCount != count
        } else {
            overflow = false
        }
    }

    private inner class Adapter : BaseListAdapter<TableRowInit>() {
        override val items: List<TableRowInit> get() = currentContents.rows

        /**
         * Builds a new _FrameLayout on every call and does not use the passed-in view.
         */
        override fun getView(i: Int, view: View?, parent: ViewGroup?) = _FrameLayout().apply {
            layoutParams = AbsListView.LayoutParams(matchParent, wrapContent)
            val row = getItem(i)
            val next = i + 1
            row.addTo(
                parent = this,
                separator = if (next < count && row.fillWidth && getItem(next).fillWidth) {
                    currentContents.separator
                } else {
                    null
                }
            )
        }
    }
}
