package com.evradex.client.views

import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AndroidMediaPlayer
import com.evradex.client.MediaPlayer
import com.evradex.running.R
import com.evradex.client.Strings
import com.evradex.client.TopLevelView
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.Util
import com.evradex.client.layout.*
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.views.playback.SongAttributionView
import com.evradex.client.widget.*
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Full-screen chooser over controller.options. Rows are rebuilt from controller state on each
 * refreshTable, so the view keeps no selection of its own.
 */
class SelectorView(private val controller: SelectorViewController) : TopLevelView() {
    private lateinit var rootView: View

    private lateinit var tableView: TableView

    private var attributionView: SongAttributionView? = null

    private var backgroundImage: ImageView? = null

    private lateinit var playerView: PlayerView

    /**
     * One pair per warning message, added in message order, so a list index equals the group index
     * that whichMessage is compared against.
     */
    private val optionButtons = mutableListOf<Pair<TextButton, ImageView>>()

    override val root: _RelativeLayout = createRelativeLayout {
        val image = controller.backgroundImage
        if (image == null) {
            defaultBackground()
        } else {
            this@SelectorView.backgroundImage = backgroundImageView(image)
        }

        val manager: ViewManager = view
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(manager), 0)
        // With a null parent, layout params from the inflated file's root are not applied; the
        // LayoutView calls below set them.
        val mediaView = activity.layoutInflater.inflate(R.layout.a, null) as PlayerView
        AnkoInternals.addView(manager, mediaView)
        LayoutView.prepareView(mediaView)
        LayoutView<_RelativeLayout, PlayerView>(mediaView).apply {
            matchParent()
            viewApply {
                useController = false
                resizeMode = 2
                // Stays hidden until attachMediaPlayer shows it for a running music player.
                hide()
            }
        }
        this@SelectorView.playerView = mediaView

        val onboardingBar: _LinearLayout? = if (!controller.isOnboarding) {
            null
        } else {
            horizontalLayout {
                alignParentTop(30)
                fillWidth()

                val backIcon = Images.backIcon()
                val backButton = ImageButton()
                LayoutView.prepareView(backButton)
                view.addView(backButton)
                LayoutView<_LinearLayout, ImageButton>(backButton).apply {
                    setSize(backIcon.width, backIcon.height)
                    onClick(controller::onBackClicked)
                    view.setImage(backIcon)
                    marginLeft(padding)
                }

                val dotsContainer = _RelativeLayout()
                LayoutView.prepareView(dotsContainer)
                view.addView(dotsContainer)
                LayoutView<_LinearLayout, _RelativeLayout>(dotsContainer).apply {
                    weight(1f)
                    horizontalPadding(15)

                    horizontalLayout {
                        centerInParent()

                        // tabCount and currentTab must be non-null whenever playerStrip is true,
                        // or this throws. If currentTab is outside 0 until tabCount, no dot is
                        // drawn as active.
                        val tabCount = controller.onboardingCount!!
                        for (index in 0 until tabCount) {
                            val dot = if (index == controller.onboardingIndex!!) {
                                Images.activeDot()
                            } else {
                                Images.inactiveDot()
                            }
                            val dotWidth = dot.width
                            val dotHeight = dot.height
                            val dotView = ImageView(activity)
                            LayoutView.prepareView(dotView)
                            view.addView(dotView)
                            LayoutView<_LinearLayout, ImageView>(dotView).apply {
                                view.setImage(dot)
                                setSize(dotWidth, dotHeight)
                                margin(3)
                            }
                        }
                    }
                }

                textButton(
                    text = Strings.skip(),
                    size = 16,
                    weight = FontWeight.MEDIUM,
                    color = Color.white,
                    underlined = false,
                    onClick = controller::dismiss
                ) {
                    marginRight(padding)
                    horizontalPadding(10)
                }
            }
        }

        val attributionView = if (controller.isAudioPlaylist) {
            SongAttributionView().also { songAttributionView ->
                val attributionLayout = songAttributionView.root
                LayoutView.prepareView(attributionLayout)
                view.addView(attributionLayout)
                LayoutView<_RelativeLayout, _RelativeLayout>(attributionLayout).apply {
                    if (controller.isOnboarding) {
                        spacedBelow(onboardingBar!!, 10)
                    } else {
                        alignParentTop(34)
                    }
                    marginLeft(padding)
                    marginRight(10)
                }
                // Starts without text; setAttributionText fills it later.
                songAttributionView.setAttribution(null)
                songAttributionView.setSkipCallback(controller::replaySample)
            }
        } else {
            null
        }
        // Assigned only here, so setAttributionText does nothing when songAttribution is false.
        this@SelectorView.attributionView = attributionView

        // When a description or favourites help text is shown, the top offset is 36 instead of 20.
        // A bottom margin of 30 is added only when no warning tabs follow.
        val roundToTop = controller.title != null || controller.subtitle != null
        val informationLayout = verticalLayout {
            sideMargin(padding)
            marginBottom(if (roundToTop && controller.optionNames == null) 30 else 0)
            // The information block anchors below the attribution if there is one, else below the
            // onboarding bar, else to the parent top.
            val attribution = this@SelectorView.attributionView
            if (attribution != null) {
                spacedBelow(attribution.root, 10)
            } else if (controller.isOnboarding) {
                spacedBelow(onboardingBar!!, 10)
            } else {
                alignParentTop(if (roundToTop) 36 else 20)
            }

            controller.title?.let { description ->
                label(
                    text = description,
                    size = if (Util.isDesktop) 18 else 24,
                    weight = FontWeight.MEDIUM,
                    align = TextAlign.CENTER,
                    color = Color.white
                ) {
                    fillWidth()
                }
            }
            controller.subtitle?.let { favoritesHelpText ->
                label(
                    text = favoritesHelpText,
                    size = 13,
                    weight = FontWeight.MEDIUM,
                    align = TextAlign.CENTER,
                    color = Color.white
                ) {
                    fillWidth()
                    horizontalPadding(8)
                }
            }
        }

        val groupLabels = controller.optionNames?.let { warningMessages ->
            horizontalLayout(VerticalGravity.TOP) {
                below(informationLayout)
                centerHorizontal()
                marginTop(if (Util.isDesktop) 15 else 27)

                warningMessages.forEachIndexed { index, warningMessage ->
                    val group = _RelativeLayout()
                    LayoutView.prepareView(group)
                    view.addView(group)
                    LayoutView<_LinearLayout, _RelativeLayout>(group).apply {
                        horizontalMargin(if (Util.isDesktop) 15 else 20)

                        // The click handler updates the controller first, so refreshTable rebuilds
                        // rows for the new group before the colours move. The initial colour here
                        // and the indicator visibility below must match applySelectionColors.
                        val labelText = textButton(
                            text = warningMessage,
                            size = if (Util.isDesktop) 15 else 16,
                            weight = FontWeight.SEMIBOLD,
                            color = if (controller.selectedGroup == index) Color.white else Color.whiteWithAlpha(0.6),
                            underlined = true,
                            onClick = {
                                controller.selectedGroup = index
                                refreshTable()
                                applySelectionColors()
                            }
                        ) {
                            alignParentTop()
                            centerHorizontal()
                        }

                        val indicator = Images.selectionIndicator()
                        val indicatorWidth = indicator.width
                        val indicatorHeight = indicator.height
                        val indicatorView = ImageView(activity)
                        LayoutView.prepareView(indicatorView)
                        view.addView(indicatorView)
                        LayoutView<_RelativeLayout, ImageView>(indicatorView).apply {
                            view.setImage(indicator)
                            setSize(indicatorWidth, indicatorHeight)
                            centerHorizontal()
                            below(labelText)
                            if (controller.selectedGroup == index) view.show() else view.hide()
                        }
                        optionButtons.add(labelText to indicatorView)
                    }
                }
            }
        }

        val button = roundedTextButton(
            text = Strings.select(),
            sideMargin = padding - 5,
            onClick = controller::handleBack,
            color = Color.white,
            backgroundColor = Color.accent,
            height = headerHeight,
            weight = FontWeight.BOLD
        ) {
            alignBottomSafe(20)
            horizontalPadding(6)
        }

        // This is -1 when selectedOption matches no option, and it is passed to TableView
        // unchanged.
        val initialRow = controller.getFilteredOptions().indexOfFirst { it.id == controller.selectedId }
        val table = TableView(this@SelectorView::getContents, initialRow)
        LayoutView.prepareView(table)
        view.addView(table)
        LayoutView<_RelativeLayout, TableView>(table).apply {
            // The list fills the space between the group tabs (or the information block) and the
            // Select button.
            below(groupLabels ?: informationLayout)
            above(button)
            fillWidth()
            viewApply {
                isStackFromBottom = true
            }
        }
        tableView = table

        rootView = addOverlay()
    }

    override fun onStart() {
        // backgroundImage exists only when the controller had an image at construction; this
        // assumes it still has one.
        backgroundImage?.setImage(controller.backgroundImage!!)
    }

    override fun onStop() {
        backgroundImage?.let { it.imageBitmap = null }
    }

    fun attachMediaPlayer(player: MediaPlayer?) {
        // Nothing changes unless music is running; the player view then keeps its previous
        // visibility.
        if (controller.sampleManager?.isRunning == true) {
            (player as AndroidMediaPlayer?)?.attachView(playerView)
            if (player == null) {
                playerView.hide()
            } else {
                playerView.show()
            }
        }
    }

    fun refreshTable() {
        tableView.refresh()
    }

    fun setAttributionText(text: String?) {
        attributionView?.setAttribution(text)
    }

    /**
     * A row click only reports the option id. The highlight moves only when these contents are
     * built again.
     */
    private fun getContents(): TableContents {
        val rows = controller.getFilteredOptions().map { option ->
            val isSelected = option.id == controller.selectedId
            val hasInfoButton = option.helpText != null
            // The pro badge and its extra label margin apply only to non-pro users.
            val showProUpsell = option.requiresPro && !manifest.hasProAccess
            CustomRow.customRow(null) {
                val row = _RelativeLayout()
                LayoutView.prepareView(row)
                view.addView(row)
                LayoutView<CustomRow, _RelativeLayout>(row).apply {
                    fillWidth()
                    horizontalMargin(padding)
                    marginTop(6)
                    verticalPadding(24)
                    view.backgroundDrawable = createRoundedDrawable(8f, if (isSelected) Color.whiteWithAlpha(0.9) else Color.blackWithAlpha(0.15))

                    val topView = _RelativeLayout()
                    LayoutView.prepareView(topView)
                    view.addView(topView)
                    LayoutView<_RelativeLayout, _RelativeLayout>(topView).apply {
                        fillWidth()
                        alignParentTop()
                        // Without help text the top block spans the whole row, so the label is
                        // centred vertically in it.
                        if (!hasInfoButton) {
                            alignParentBottom()
                        }
                        if (option.hasAudioSample) {
                            paddingLeft(30)
                        }

                        fun LayoutView<*, out _RelativeLayout>.optionLabel(
                            color: Color = Color.white,
                            block: LayoutView<out _RelativeLayout, Label>.() -> Unit
                        ): Label = label(
                            text = option.label,
                            size = 15,
                            weight = FontWeight.MEDIUM,
                            align = TextAlign.CENTER,
                            color = color
                        ) {
                            block()
                        }

                        // Hidden copy of the label, widened by the room the icons need; the visible label aligns to it
                        val invisibleText = optionLabel {
                            view.visibility = View.INVISIBLE
                            centerInParent()
                            // Each side is widened by 50 for the pro badge and 45 for the audio
                            // icon. With both, that is 95 per side, so the visible label keeps
                            // room for the icons placed to its right.
                            horizontalMargin((if (showProUpsell) 50 else 0) + (if (option.hasAudioSample) 45 else 0))
                        }
                        val visibleText = optionLabel(if (isSelected) Color.selectedText else Color.white) {
                            centerVertical()
                            alignLeft(invisibleText)
                            alignRight(invisibleText)
                        }

                        val proBadge: ImageView? = if (showProUpsell) {
                            val badge = Images.proBadge()
                            val badgeWidth = badge.width
                            val badgeHeight = badge.height
                            val badgeView = ImageView(activity)
                            LayoutView.prepareView(badgeView)
                            view.addView(badgeView)
                            LayoutView<_RelativeLayout, ImageView>(badgeView).apply {
                                view.setImage(badge)
                                setSize(badgeWidth, badgeHeight)
                                toRightOf(visibleText)
                                centerVertical()
                                // The negative margin lifts the badge above the label's centre
                                // line.
                                marginTop(-10)
                            }
                            badgeView
                        } else {
                            null
                        }

                        // The music icon shows only on the selected row with an audio sample, and
                        // only if the controller supplies an icon.
                        if (isSelected && option.hasAudioSample) {
                            val musicIcon = controller.getPreviewImage()
                            if (musicIcon != null) {
                                val iconWidth = musicIcon.width
                                val iconHeight = musicIcon.height
                                val iconView = ImageView(activity)
                                LayoutView.prepareView(iconView)
                                view.addView(iconView)
                                LayoutView<_RelativeLayout, ImageView>(iconView).apply {
                                    view.setImage(musicIcon)
                                    setSize(iconWidth, iconHeight)
                                    // Follows the badge when there is one, so the two never
                                    // overlap.
                                    toRightOf(proBadge ?: visibleText)
                                    centerVertical()
                                    marginTop(-10)
                                    horizontalMargin(-5)
                                }
                            }
                        }
                    }

                    if (hasInfoButton) {
                        // hasInfoButton is true only when helpText is non-null, which the
                        // force-unwrap relies on.
                        label(
                            text = option.helpText!!,
                            size = 12,
                            color = if (isSelected) Color.blackWithAlpha(0.6) else Color.white,
                            align = TextAlign.CENTER,
                            weight = FontWeight.REGULAR
                        ) {
                            spacedBelow(topView, 6)
                            sideMargin(padding)
                        }
                    }
                }

                onClick {
                    controller.selectOptionId(option.id)
                }
            }
        }
        return TableContents(rows)
    }

    /**
     * Must produce the same colours and indicator visibility as the initial build of the group
     * tabs.
     */
    private fun applySelectionColors() {
        optionButtons.forEachIndexed { index, pair ->
            if (controller.selectedGroup == index) {
                setTextColor(pair.first, Color.white)
                pair.second.show()
            } else {
                setTextColor(pair.first, Color.whiteWithAlpha(0.6))
                pair.second.hide()
            }
        }
    }
}
