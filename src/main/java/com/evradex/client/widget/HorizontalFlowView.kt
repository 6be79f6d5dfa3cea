/*
 * Views from contentsFn are measured at their natural width and packed left to right into
 * LinearLayout rows, which are stacked in a vertical layout. A new row starts when the next view
 * would exceed the known width. That width is learned in onLayout, and each change rebuilds every
 * row by calling contentsFn again. The first build, in init at width 0, therefore puts each view
 * on its own row until a real width arrives.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.verticalLayout
import com.evradex.client.singleton.activity

/**
 * [_RelativeLayout] holding a vertical layout that arranges the views from [contentsFn]
 * into rows, starting a new row when the next view no longer fits.
 */
@SuppressLint("ViewConstructor")
class HorizontalFlowView(val contentsFn: () -> List<View>) : _RelativeLayout() {
    /**
     * This holds the last width seen by onLayout and stays 0 until the first layout.
     */
    private var availableWidth = 0
    val verticalLayout = toLayoutView().verticalLayout {
        fillWidth()
    }

    init {
        relayout()
    }

    private fun splitIntoRows(children: MutableList<View>): List<LinearLayout> {
        var rowWidth = 0
        val rows = mutableListOf<LinearLayout>()
        var currentLayout = LinearLayout(activity).apply {
            // Keep left-to-right order even in RTL locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        while (children.isNotEmpty()) {
            val child = children.removeAt(0)
            // Measuring with UNSPECIFIED in both directions gives each view its natural size, and
            // margins are not counted.
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val itemWidth = child.measuredWidth
            // The rowWidth > 0 check puts a view wider than the whole width alone in a row instead
            // of leaving an empty row behind. Example: with width 300 and items 120, 120 and 100,
            // the row reaches 240, and 240 + 100 > 300 starts a new row.
            if (rowWidth > 0 && rowWidth + itemWidth > availableWidth) {
                rows.add(currentLayout)
                currentLayout = LinearLayout(activity).apply {
                    layoutDirection = View.LAYOUT_DIRECTION_LTR
                }
                rowWidth = 0
            }
            rowWidth += itemWidth
            currentLayout.addView(child)
        }
        // The last row is always added, so empty content still yields one empty row.
        rows.add(currentLayout)
        return rows
    }

    fun relayout() {
        verticalLayout.removeAllViews()
        val items = contentsFn().toMutableList()
        val rows = splitIntoRows(items)
        rows.forEach {
            verticalLayout.addView(it)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val width = r - l
        // Rows are rebuilt only when the width changes, so ordinary layout passes leave them
        // alone.
        if (width != availableWidth) {
            availableWidth = width
            relayout()
        }
    }
}

fun <T: ViewGroup> LayoutView<*, out T>.addHorizontalFlowView(
        contentFn: () -> List<View>,
        init: LayoutView<out T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView {
    val flowView = HorizontalFlowView(contentFn)
    // The new view is set up, attached to the receiver's view, and then configured by init through
    // a LayoutView that wraps it.
    LayoutView.initView(flowView)
    view.addView(flowView)
    LayoutView<T, HorizontalFlowView>(flowView).init()
    return flowView
}

fun <T: ViewGroup> LayoutView<*, out T>.horizontalFlowView(
        contentFn: () -> List<View>,
        init: LayoutView<out T, HorizontalFlowView>.() -> Unit
): HorizontalFlowView = addHorizontalFlowView(contentFn, init)

fun <T: ViewGroup> LayoutView<*, out T>.editText(init: LayoutView<T, EditText>.() -> Unit = {}): EditText =
        add(EditText(activity), init)
