/*
 * Shows a horizontal, scrollable strip of pose thumbnails as a RecyclerView, with one empty spacer
 * cell at each end, so pose i sits at adapter position i + 1. focusCell and scrollToCell store
 * that shifted position in selectedIndex and restyle the attached cells: the selected cell gets
 * the focused size and the others get the unfocused size. The adapter reads selectedIndex and
 * mirrorImage whenever it binds a cell, so recycled cells pick up the current state. Touch and
 * scroll events lead to autoScrollToEdge. Once the controller reports reachedEnd and no drag is in
 * progress, it snaps a visible spacer back to the nearest pose.
 */
package com.evradex.client.widget

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.IdEnum
import com.evradex.client.IdEnumCompanion
import com.evradex.client.Util
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.layout.AndroidViewDsl
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.below
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.layoutView
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.squareup.picasso.Picasso
import org.jetbrains.anko.matchParent

@AndroidViewDsl
@SuppressLint("ViewConstructor")
class PoseImageTimelineView(
    private val contents: List<PoseImageCell>,
    private val onScroll: () -> Unit,
    private val controller: PlaybackViewController,
) : RecyclerView(activity) {
    /**
     * Holds an adapter position, not a pose index. onBindViewHolder compares it directly with the
     * position it is binding.
     */
    private var selectedIndex = 0
    private var isDragging = false
    /**
     * Stored so that cells bound later are mirrored too, because setMirrorImage only reaches the
     * children that are currently attached.
     */
    private var mirrorImage = false

    /**
     * One scroller is reused, and its snap direction is set again before each startSmoothScroll.
     */
    private val smoothScroller = SmoothScroller()

    init {
        adapter = Adapter(contents)
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setMirrorImage(mirrorImage: Boolean) {
        this.mirrorImage = mirrorImage
        (0 until childCount).forEach {
            (getChildAt(it) as? PopulatedCellView)?.setMirrored(mirrorImage)
        }
    }

    /**
     * The default argument undoes the +1 shift, so focusCell() re-applies the current selection.
     * For example, selectedIndex 3 gives i = 2, which sets selectedIndex back to 3. If the target
     * cell is not attached, nothing gets focused until onBindViewHolder binds it.
     */
    fun focusCell(i: Int = selectedIndex - 1) {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        selectedIndex = i + 1
        (0 until childCount).forEach { (getChildAt(it) as? PopulatedCellView)?.applyUnfocusedLayout() }
        val viewAtPosition = layoutManager.findViewByPosition(selectedIndex) as? PopulatedCellView
        viewAtPosition?.applyFocusedLayout()
    }

    /**
     * The offset is passed unchanged to scrollToPositionWithOffset, which measures it from the
     * start edge. The call to focusCell() afterwards restyles the cells for the new selection.
     */
    fun scrollToCell(i: Int, offset: Int) {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        selectedIndex = i + 1
        layoutManager.scrollToPositionWithOffset(selectedIndex, offset)
        focusCell()
    }

    @AndroidViewDsl
    private inner class SmoothScroller : LinearSmoothScroller(activity) {
        /**
         * SNAP_TO_START lines the target up with the left edge. SNAP_TO_END, used when scrolling
         * backward, lines it up with the right edge.
         */
        private var direction = LinearSmoothScroller.SNAP_TO_START

        fun setForward(forward: Boolean) {
            direction = if (forward) LinearSmoothScroller.SNAP_TO_START else LinearSmoothScroller.SNAP_TO_END
        }

        override fun getHorizontalSnapPreference(): Int = direction
    }

    /**
     * Every change in scroll position re-checks the edges. autoScrollToEdge returns early while a
     * drag is active.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        autoScrollToEdge()
    }

    /**
     * onScroll fires for every touch event, including down. Returning true makes this view consume
     * the whole gesture. MOVE marks a drag so that scroll changes during it don't snap, and UP
     * clears the mark and then checks the edges.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        onScroll()
        super.onTouchEvent(e)
        when (e?.action) {
            MotionEvent.ACTION_UP -> {
                isDragging = false
                autoScrollToEdge()
            }
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
            }
        }
        return true
    }

    /** When an empty edge cell comes into view, smoothly scrolls back to the nearest populated cell. */
    private fun autoScrollToEdge() {
        // Before reachedEnd is set, the spacers can stay in view freely.
        if (controller.reachedEnd && !isDragging) {
            val layoutManager = layoutManager as LinearLayoutManager
            // Position 0 is the left spacer, so it snaps to pose 0 (position 1). Otherwise, with 5
            // poses the right spacer is at position 6, so it snaps to position 5, the last pose,
            // aligned to the end.
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                smoothScroller.setForward(true)
                smoothScroller.targetPosition = 1
                layoutManager.startSmoothScroll(smoothScroller)
            } else if (layoutManager.findLastVisibleItemPosition() == contents.size + 1) {
                smoothScroller.setForward(false)
                smoothScroller.targetPosition = contents.size
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }
    }

    /**
     * The id values are the view-type ints returned by getItemViewType and decoded with getById in
     * onCreateViewHolder.
     */
    private enum class CellViewType(override val id: Int) : IdEnum<Int> {
        EMPTY(0),
        POPULATED(1),
        ;

        companion object : IdEnumCompanion<Int, CellViewType>(values())
    }

    private inner class Adapter(private val items: List<PoseImageCell>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Two extra positions hold the spacers. An empty list still yields spacers at positions 0
         * and 1.
         */
        override fun getItemCount() = items.size + 2
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0, items.size + 1 -> CellViewType.EMPTY
                else -> CellViewType.POPULATED
            }.id
        }

        /**
         * The safe cast skips spacer cells, so items[position - 1] is only read for positions
         * 1..items.size.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ((holder as CellViewHolder).poseImageCellView as? PopulatedCellView)
                ?.populate(items[position - 1], position == selectedIndex)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
            val cellView = when (CellViewType.getById(viewType)) {
                CellViewType.EMPTY -> EmptyCellView()
                CellViewType.POPULATED -> PopulatedCellView()
            }
            return CellViewHolder(cellView)
        }

        inner class CellViewHolder(val poseImageCellView: PoseImageCellView) :
            RecyclerView.ViewHolder(poseImageCellView)
    }

    private abstract class PoseImageCellView : _RelativeLayout()

    private inner class EmptyCellView : PoseImageCellView() {
        init {
            // Only the width comes from emptyCellWidth; the spacer's height fills the parent.
            layoutParams = ViewGroup.LayoutParams(
                LayoutView.fixed(emptyCellWidth),
                matchParent
            )
        }
    }

    private inner class PopulatedCellView : PoseImageCellView() {
        private lateinit var thumbnail: ImageView
        private lateinit var iconButton: ImageView
        private lateinit var label: Label
        /**
         * This can only be assigned through bindOnClick. A null value keeps the icon hidden.
         */
        var onClick: (() -> Unit)? = null
            private set

        init {
            layout {
                // The extra row of height leaves room for the 1-pixel separator placed below the
                // thumbnail.
                fixedSize(focusedWidth, focusedHeight + 1)

                val imageView = ImageView(activity)
                LayoutView.prepareView(imageView)
                view.addView(imageView)
                LayoutView<PopulatedCellView, ImageView>(imageView).alignParentTop()
                thumbnail = imageView

                // Separator line
                val separator = View(activity)
                LayoutView.prepareView(separator)
                view.addView(separator)
                val separatorLayout = LayoutView<PopulatedCellView, View>(separator)
                separatorLayout.below(thumbnail)
                separatorLayout.size(matchParent, 1)
                separatorLayout.view.setBackgroundColor(Color.rule)

                label(12, FontWeight.SEMIBOLD, Color.ink) {
                    alignParentBottom(4)
                    alignParentLeft(5)
                }.also { label = it }

                val image = Images.timelineCellIcon
                val button = ImageButton()
                LayoutView.prepareView(button)
                view.addView(button)
                val buttonLayout = LayoutView<PopulatedCellView, ImageButton>(button)
                buttonLayout.size(image.width, image.height)
                // The lambda reads onClick at the moment of the tap, so rebinding a recycled cell
                // changes the action without adding a new listener.
                buttonLayout.onClick { this@PopulatedCellView.onClick?.invoke() }
                buttonLayout.view.setImage(image)
                buttonLayout.alignParentBottom(4)
                buttonLayout.alignParentRight(5)
                buttonLayout.size(if (Util.isSmallScreen) 14 else 15, if (Util.isSmallScreen) 14 else 15)
                // The icon starts hidden and is shown only by applyFocusedLayout or bindOnClick,
                // and only when a handler is set.
                buttonLayout.view.visibility = View.INVISIBLE
                iconButton = button
            }
        }

        /**
         * Grows the cell and the thumbnail to focusedWidth by focusedHeight (160 by 90, or 149 by
         * 87 on small screens) at full opacity. The label is narrowed by 25 to leave room for the
         * icon at the right.
         */
        fun applyFocusedLayout() {
            // Scale up the cell
            layoutView.width(focusedWidth)
            thumbnail.alpha = 1f
            thumbnail.layoutView.height(focusedHeight)
            thumbnail.layoutView.width(focusedWidth)

            label.textSize = if (Util.isSmallScreen) 13f else 14f
            label.layout { width(focusedWidth - 25) }

            if (onClick != null) {
                iconButton.show()
            }
        }

        fun applyUnfocusedLayout() {
            // Unfocused size uses unfocusedWidth by unfocusedHeight (112 by 63 on normal
            // screens).
            layoutView.width(unfocusedWidth)
            // The dimming level reflects reachedEnd only at the time of this call. It isn't
            // refreshed until the cell is restyled or bound again.
            thumbnail.alpha = if (controller.reachedEnd) 0.85f else 0.7f
            thumbnail.layoutView.height(unfocusedHeight)
            thumbnail.layoutView.width(unfocusedWidth)

            label.textSize = if (Util.isSmallScreen) 11f else 12f
            label.layout { width(unfocusedWidth - 10) }

            // Hidden whether or not a handler is bound.
            iconButton.visibility = View.INVISIBLE
        }

        /**
         * bindOnClick may show the icon, but the layout call after it hides the icon again for
         * unfocused cells. So only a focused cell that has a handler ends with the icon visible.
         */
        fun populate(poseImageCell: PoseImageCell, focused: Boolean) {
            bindOnClick(poseImageCell.iconClickFn)

            if (focused) {
                applyFocusedLayout()
            } else {
                applyUnfocusedLayout()
            }

            setMirrored(mirrorImage)

            label.text = poseImageCell.title
            // fit() scales the image to the thumbnail's measured bounds, which were just set by
            // the layout call above.
            Picasso.get().load(poseImageCell.imagePath).fit().into(thumbnail)

            // A tap anywhere on the cell calls clickFn. The icon button has its own separate
            // handler.
            setOnClickListener { poseImageCell.clickFn() }
        }

        /**
         * Called on its own, this can show the icon even on an unfocused cell. populate relies on
         * the layout call that follows it to correct that.
         */
        fun bindOnClick(fn: (() -> Unit)?) {
            if (fn == null) {
                iconButton.visibility = View.INVISIBLE
            } else {
                iconButton.show()
            }
            onClick = fn
        }

        fun setMirrored(mirror: Boolean) {
            // A negative scaleX flips the thumbnail horizontally around its pivot.
            thumbnail.scaleX = if (mirror) -1f else 1f
        }
    }

    companion object {
        /**
         * These shared sizes drive both the cell layouts and the height of the timeline in
         * poseImageTimelineView.
         */
        val unfocusedHeight: Int = if (Util.isSmallScreen) 61 else 63
        val unfocusedWidth = if (Util.isSmallScreen) 104 else 112

        val focusedHeight: Int = if (Util.isSmallScreen) 87 else 90
        val focusedWidth = if (Util.isSmallScreen) 149 else 160

        private val emptyCellWidth = LayoutView.fixed(1000)
    }

    /**
     * Takes a pose index. focusCell applies the +1 shift for the leading spacer.
     */
    fun selectPose(i: Int) = focusCell(i)

    /**
     * Takes a pose index. scrollToCell shifts it past the leading spacer before scrolling.
     */
    fun scrollToPose(i: Int, offset: Int) = scrollToCell(i, offset)
}

/**
 * Builds the timeline, adds it to the receiver's view, and sizes it to full width by focusedHeight
 * + 1, the same as a populated cell. The init block then runs for any further layout.
 */
inline fun <T : ViewGroup> LayoutView<*, out T>.poseImageTimelineView(
    cellData: List<PoseImageCell>,
    noinline onScroll: () -> Unit,
    controller: PlaybackViewController,
    init: LayoutView<out T, PoseImageTimelineView>.() -> Unit = {},
): PoseImageTimelineView {
    val timelineView = PoseImageTimelineView(cellData, onScroll, controller)
    LayoutView.prepareView(timelineView)
    view.addView(timelineView)
    val timelineLayout = LayoutView<T, PoseImageTimelineView>(timelineView)
    timelineLayout.size(matchParent, PoseImageTimelineView.focusedHeight + 1)
    timelineLayout.init()
    return timelineView
}
