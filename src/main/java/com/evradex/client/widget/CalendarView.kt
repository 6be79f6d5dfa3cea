/*
 * Draws a month calendar card with a month title, previous/next caret buttons, a date-picker
 * button and a seven-column day grid, all built once when root is created. The caret and picker
 * buttons only run the callbacks passed in, and nothing here redraws after them, so the owner must
 * call update() or refreshView() once the active month changes. Each update() reads the month from
 * getActiveYearMonth, empties the grid and rebuilds a weekday header row plus one cell per day.
 * Days that have visible history get a clickable highlight and session dots.
 */
package com.evradex.client.widget

import android.os.Build
import android.view.Gravity
import android.widget.GridLayout
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.CalendarHelper
import com.evradex.client.StatsUtil
import com.evradex.client.Util
import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.controllers.HistoryItemViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._GridLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerBoth
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.gridLayout
import com.evradex.client.layout.gridLayoutParams
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.layoutGravity
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.toRightOf
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.activity
import com.evradex.client.views.start.StatsPageViewConstants
import org.jetbrains.anko.backgroundDrawable

class CalendarView(
    selectWeekStart: () -> Unit,
    decrementMonth: () -> Unit,
    incrementMonth: () -> Unit,
    private val getActiveYearMonth: () -> YearMonth,
) : AbstractView() {
    companion object {
        /**
         * Cells are cellSize wide and cellHeight tall, which leaves room under the day number for
         * the session dots or today bar.
         */
        private val cellSize: Int = if (Util.isSmallScreen) 32 else 38

        /**
         * On small screens both sizes are 38, so cells become square and there is no extra room
         * below the day number.
         */
        private val cellHeight: Int = if (!Util.isSmallScreen) 46 else 38

        private val dayTextSize = 14
    }

    /**
     * Building root assigns monthLabel and dayGrid as a side effect, which is why update() can
     * only run after this initializer.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        val cornerRadius = 10
        paddingHorizontal(8)
        paddingTop(cornerRadius)
        paddingBottom(12)
        view.backgroundDrawable = roundedRectangle(cornerRadius, Color.whiteWithAlpha(0.15))
        val monthButtons = horizontalLayout {
            alignParentTop()
            alignParentRight()
            imageButton(Images.caretLeft(), decrementMonth)
            imageButton(Images.caretRight(), incrementMonth)
        }
        val monthLabelFrame = frameLayout {
            alignTop(monthButtons)
            alignBottom(monthButtons)
            alignParentLeft(horizontalMargin())
            monthLabel = label(
                size = headerTextSize(),
                weight = FontWeight.SEMIBOLD,
                color = Color.white
            ) {
                layoutGravity(Gravity.CENTER_VERTICAL)
                view.gravity = Gravity.CENTER_VERTICAL
            }
        }
        frameLayout {
            alignTop(monthButtons)
            alignBottom(monthButtons)
            // Placed right of the label frame, so this button moves whenever the month name
            // changes width.
            toRightOf(monthLabelFrame, StatsPageViewConstants.space)
            imageButton(Images.mapChooseDatePicker(), selectWeekStart) {
                layoutGravity(Gravity.CENTER)
            }
        }
        dayGrid = gridLayout {
            // The negative margin pulls the grid 6 up so it slightly overlaps the bottom of the
            // button row.
            below(monthButtons, -6)
            matchParentWidth()
            viewApply { columnCount = 7 }
        }
    }

    /**
     * Assigned while root is built. These have no initializer, so declaring them after
     * root does not reset them.
     */
    private lateinit var monthLabel: Label
    private lateinit var dayGrid: _GridLayout

    /**
     * Recomputed on every read, so each update() shows whatever month the callback returns at that
     * moment.
     */
    private val yearMonth: YearMonth get() = getActiveYearMonth()

    init {
        // Must stay after root's declaration, because update() reads monthLabel and dayGrid.
        update()
    }

    /**
     * Places one fixed-size cell at an explicit row and column of the grid and then runs init
     * inside it to add content. On API 21 and later, the weight 1 on both specs lets rows and
     * columns share spare space equally, so seven columns stretch across the full-width grid. On
     * older versions the cells keep their fixed size.
     */
    private fun LayoutView<*, _GridLayout>.addGridCell(
        row: Int,
        column: Int,
        init: LayoutView<out GridLayout, out _RelativeLayout>.() -> Unit = {},
    ): _RelativeLayout = relativeLayout {
        size(cellSize, cellHeight)
        val params = gridLayoutParams()
        // Weighted specs are only available from API 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            params.rowSpec = GridLayout.spec(row, GridLayout.CENTER, 1f)
            params.columnSpec = GridLayout.spec(column, GridLayout.CENTER, 1f)
        } else {
            params.rowSpec = GridLayout.spec(row, GridLayout.CENTER)
            params.columnSpec = GridLayout.spec(column, GridLayout.CENTER)
        }
        init()
    }

    /**
     * Adds a cellSize square centered in the taller cell, so the rounded highlight sits behind the
     * number but not the dots. It only responds to taps when action is non-null.
     */
    private fun LayoutView<*, out _RelativeLayout>.addBackdrop(
        color: Color,
        action: (() -> Unit)?,
    ): _RelativeLayout = relativeLayout {
        size(cellSize, cellSize)
        centerBoth()
        view.backgroundDrawable = roundedRectangle(7, color)
        if (action != null) {
            onClick { action() }
        }
    }

    /**
     * Rebuilds the whole grid from scratch on every call, so there are no per-cell views to keep
     * in sync with the month or the history.
     */
    fun update() {
        monthLabel.text = yearMonth.displayName()
        // Asks for a new layout so the label's frame and the picker button beside it are measured
        // again for the new text.
        monthLabel.requestLayout()
        val startOffset = YearMonthDay(yearMonth, 1).dayOfWeekIndex(StatsUtil.firstDayOfWeek())

        // Uses days 1 - startOffset through 7 - startOffset, so day 1 lands at index startOffset.
        // For example, startOffset 3 takes names from days -2 to 4 and puts the 1st under column
        // 3.
        val weekdayNames = (1..7).map { YearMonthDay(yearMonth, it - startOffset).shortWeekdayName() }

        // Without clearing first, cells from the previous month would stay alongside the new ones.
        dayGrid.removeAllViews()

        dayGrid.layout {
            // The extra row holds the weekday header at row 0.
            view.rowCount = CalendarHelper.weeksInMonth(yearMonth, StatsUtil.firstDayOfWeek()) + 1
            weekdayNames.forEachIndexed { index, weekdayName ->
                addGridCell(0, index) {
                    label(
                        text = weekdayName,
                        size = dayTextSize,
                        weight = FontWeight.REGULAR,
                        color = Color.secondaryText()
                    ) {
                        centerBoth()
                    }
                }
            }

            // Grouping once per update gives each day cell a map lookup instead of a scan of the
            // whole history. Timestamps are converted from seconds into the day they fall on.
            val dayToHistoryItems = StatsUtil.visibleHistory().groupBy { YearMonthDay.fromTimestamp(it.timestamp.seconds) }

            for (dayNum in 1..yearMonth.dayCount()) {
                val day = YearMonthDay(yearMonth, dayNum)

                addGridCell(
                    row = CalendarHelper.weekIndex(day, StatsUtil.firstDayOfWeek()),
                    column = day.dayOfWeekIndex(StatsUtil.firstDayOfWeek())
                ) {
                    val items = dayToHistoryItems[day]

                    if (items != null && items.isNotEmpty()) {
                        // Only days with history are tappable, and a tap opens just the first item
                        // of that day.
                        addBackdrop(Color.highlight) {
                            Logger.logEventWithProperties("calendar_day_clicked", mapOf("date" to day))
                            App.pushViewController(HistoryItemViewController(items[0]))
                        }
                    }

                    label(
                        text = dayNum.toString(),
                        size = dayTextSize,
                        weight = if (day == YearMonthDay.today()) FontWeight.SEMIBOLD else FontWeight.REGULAR,
                        color = Color.white
                    ) {
                        centerBoth()
                    }

                    // Below the day number: one dot per session (at most 3), or a bar marking today
                    if (items != null && items.size > 1) {
                        horizontalLayout {
                            centerBoth()
                            // Scaling 11 by the screen density moves the dots the same visual
                            // distance below the number on any screen density.
                            translationY(11 * activity.resources.displayMetrics.density)
                            repeat(items.size.coerceAtMost(3)) {
                                frameLayout {
                                    size(3, 3)
                                    marginHorizontal(1.7)
                                    view.backgroundDrawable = roundedRectangle(1.5f, Color.white)
                                }
                            }
                        }
                    } else if (day == YearMonthDay.today()) {
                        frameLayout {
                            size(16, 3)
                            centerBoth()
                            translationY(11 * activity.resources.displayMetrics.density)
                            view.backgroundColor(Color.white)
                        }
                    }
                }
            }
        }
    }

    /**
     * An alias of update() for callers that refresh views by this name.
     */
    fun refreshView() = update()
}
