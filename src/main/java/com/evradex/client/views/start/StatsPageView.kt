/*
 * Builds the stats screen: a title with a toggle pill beside it, then a table whose rows show two
 * tappable info boxes and a month calendar. The table gets its rows from getContents, which reads
 * StatsPage each time it runs. refresh updates the table, the title and the pill together.
 * refreshInfoBox is a lighter update that only redraws the calendar and the stat box. One
 * CalendarView is kept for the life of the view and moved into each newly built row.
 */
package com.evradex.client.views.start

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.start.StatsPage
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignLeft
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.asLayoutView
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.setLinearGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.resources.Images
import com.evradex.client.shortName
import com.evradex.client.singleton.App
import com.evradex.client.widget.CalendarView
import com.evradex.client.widget.CustomRow
import com.evradex.client.widget.Label
import com.evradex.client.widget.TableContents
import com.evradex.client.widget.TableView
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.createRoundedDrawable
import com.evradex.client.widget.padding
import com.evradex.client.widget.removeFromParent

class StatsPageView : AbstractView() {
    private lateinit var titleLabel: Label
    private lateinit var table: TableView
    /**
     * Holds only the second (stat) box and is replaced each time getContents runs; it stays null
     * until the first build, so refreshInfoBox skips the box until then.
     */
    private var infoBox: InfoBox? = null
    private lateinit var togglePill: TogglePill

    /**
     * Created once and wired to StatsPage callbacks, so the calendar keeps its own state while the
     * table rebuilds its rows.
     */
    private val calendar = CalendarView(
        StatsPage::calendarSelectWeekStart,
        StatsPage::decrementMonth,
        StatsPage::incrementMonth,
        { StatsPage.currentMonth() },
    )

    override val root: _RelativeLayout = createRelativeLayout {
        titleLabel = addLabel()
        relativeLayout {
            // Aligning the container's top and bottom to the title gives it the title's height, so
            // centerInParent puts the pill on the title's line.
            alignTop(titleLabel)
            alignBottom(titleLabel)
            alignParentRight(padding)
            // The pill's state is the inverse of isShowAllAppTypes, and setting it stores the negation
            // back.
            togglePill = add(
                TogglePill(
                    { Strings.statsTitle() },
                    { App.appType.shortName },
                    { !StatsPage.isShowAllAppTypes() },
                    { StatsPage.setShowAllAppTypes(!it) },
                )
            ) {
                centerInParent()
            }
        }
        startPageContent(true) {
            // The table is given getContents as its row source, so rows always reflect StatsPage
            // at the time they are built.
            table = add(TableView(::getContents, null)) {
                matchParent()
            }
        }
    }

    /**
     * Does not touch the weekly-goal box; only a table rebuild through refresh updates that box.
     */
    fun refreshInfoBox() {
        calendar.refreshView()
        infoBox?.updateTexts(StatsPage.statLabel(), StatsPage.statValue())
    }

    fun refresh() {
        table.refresh()
        titleLabel.text = StatsPage.title
        togglePill.updateState()
    }

    private fun getContents() = TableContents(
        rows = listOfNotNull(
            CustomRow.customRow(null) {
                horizontalLayout {
                    matchWidth()
                    setMarginTop(6)
                    // This box is not stored in a field, so its text changes only when the rows
                    // are rebuilt.
                    infoBox(
                        topText = StatsPage.sectionTitle(),
                        mainText = StatsPage.weeklyGoalProgress(),
                        onClick = StatsPage::weeklyGoalSelectorClicked,
                    ) {
                        // A weight of 1 with a width of 0 splits the row evenly between the two
                        // boxes, and the 6 end margin plus the other box's 6 start margin leave a
                        // gap of 12.
                        setWeight(1f)
                        setWidth(0)
                        matchHeight()
                        setEndMargin(6)
                    }
                    infoBox = infoBox(
                        topText = StatsPage.statLabel(),
                        mainText = StatsPage.statValue(),
                        onClick = StatsPage::statTypeSelectorClicked,
                    ) {
                        setWeight(1f)
                        setWidth(0)
                        matchHeight()
                        setStartMargin(6)
                    }
                }
            },
            CustomRow.customRow(null) {
                relativeLayout {
                    setMarginTop(6)
                    // An Android View can have only one parent, so the shared calendar must be
                    // detached from its previous row before addView, or addView throws.
                    calendar.root.removeFromParent()
                    view.addView(calendar.root)
                    calendar.refreshView()
                }
            },
        ),
    )

    /**
     * Adds the box to the receiver, attaches the click handler, and then applies the caller's
     * layout block last.
     */
    private fun <T : ViewGroup> LayoutView<*, T>.infoBox(
        topText: String,
        mainText: String,
        onClick: () -> Unit,
        layout: LayoutView<T, InfoBox>.() -> Unit = {},
    ): InfoBox {
        return add(InfoBox(topText, mainText)) {
            this.onClick(onClick)
            layout()
        }
    }

    @SuppressLint("ViewConstructor")
    private class InfoBox(topText: String, mainText: String) : _RelativeLayout() {
        /**
         * This is lateinit because it is assigned inside the horizontalLayout lambda, where the
         * compiler cannot confirm the assignment, while mainLabel is assigned directly in init.
         */
        lateinit var topLabel: Label
        val mainLabel: Label

        init {
            background = createRoundedDrawable(cornerRadius = 10f, bgColor = Color.withAlpha(0.15))

            // The label's weight of 1 takes up the spare width and pushes the selector icon to the
            // right edge.
            val topRow = asLayoutView().horizontalLayout {
                alignParentTop(padding)
                alignParentLeft(padding)
                topLabel = label(
                    fontSize = if (Util.isTablet) 12 else 14,
                    fontWeight = FontWeight.SEMIBOLD,
                    color = Color.textColor,
                    text = topText,
                ) {
                    setWeight(1f)
                }
                imageView(Images.selectorIcon) {
                    setPadding(1)
                    setStartMargin(StatsPageViewConstants.iconMargin)
                    setEndMargin(padding)
                    setLinearGravity(Gravity.CENTER_VERTICAL)
                }
            }
            // The label sits below the top row (with a gap of 6 on tablets and 10 otherwise),
            // lines up with its left edge, and is pinned to the bottom, which sets the box's
            // height.
            mainLabel = asLayoutView().label(
                fontSize = if (Util.isTablet) 24 else 28,
                fontWeight = FontWeight.MEDIUM,
                color = Color.textColor,
                text = mainText,
            ) {
                below(topRow, if (Util.isTablet) 6 else 10)
                alignLeft(topRow)
                alignParentBottom(padding)
            }
        }

        fun updateTexts(label: String, value: String) {
            topLabel.text = label
            mainLabel.text = value
        }
    }
}
