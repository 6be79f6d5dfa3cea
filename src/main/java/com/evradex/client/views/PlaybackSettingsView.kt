/*
 * Builds a full-screen playback settings overlay. It has a dimmed backdrop and a down-arrow
 * button, both wired to the controller's back handler, a centred scrolling list of setting rows,
 * and a loading spinner on top. Which rows exist is decided once, while root is built, from the
 * flags on controller.settings. Selector rows open a chooser through controller.settings and pass
 * refresh as the callback; toggle rows hand their new value to a setter lambda. refresh re-reads
 * the quality label, the playlist type name and every toggle's state from manifest, PlaybackUtil
 * and SequenceSettings, so it needs root already built, because toggles is lateinit.
 */
package com.evradex.client.views

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.playback.PlaybackSettingsViewController
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.VerticalGravity
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.clickableView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.frameLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.setGravity
import com.evradex.client.layout.setLayoutGravity
import com.evradex.client.layout.setWeight
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.widget.Label
import com.evradex.client.widget.TextButton
import com.evradex.client.widget.Toggle
import com.evradex.client.widget.headerHeight
import com.evradex.client.widget.setBackgroundColor
import org.jetbrains.anko.singleLine

class PlaybackSettingsView(
    private val controller: PlaybackSettingsViewController,
) : AbstractView() {
    /**
     * Holds only the toggles actually shown, in screen order; refresh walks it to redraw each one.
     */
    private lateinit var toggles: List<Toggle>
    /**
     * Stays null when the video quality row is hidden, so the safe call in refresh skips it.
     */
    private var qualityView: TextView? = null
    private var playlistTypeView: TextView? = null
    /**
     * Assigned as the last child of root, so it is layered above the backdrop, close button and
     * list.
     */
    private lateinit var loadingSpinner: View

    override val root: _RelativeLayout = createRelativeLayout {
        // background, tapping it closes the settings
        clickableView {
            view.setBackgroundColor(Color.transparentBlack)
            view.setOnClickListener {
                controller.onBackClicked()
            }
        }

        // close button
        imageButton(Images.PLAYER_DOWN_ARROW, controller::onBackClicked) {
            alignParentRight(8)
            alignParentTop()
        }

        // settings list
        scrollView {
            view.isVerticalScrollBarEnabled = false
            view.isHorizontalScrollBarEnabled = false

            // Fixed 380 width centred in the screen, with a 20 margin on each side.
            setWidth(380)
            centerInParent()
            setMargin(20)
            verticalLayout {
                matchParentWidth()

                // Video Quality
                if (controller.settings.hasVideoQuality()) {
                    playbackSettingRow {
                        // One local handler serves both the text button and the arrow icon;
                        // refresh is passed as the callback so the shown label updates after a
                        // choice.
                        fun clickFn() {
                            controller.settings.showVideoQualitySelector { refresh() }
                        }

                        createLabel(Strings.videoQuality())
                        // The label is found by matching PlaybackUtil.videoQualityId against
                        // manifest.videoQualities; the !! throws NullPointerException if no entry
                        // has that id.
                        qualityView = rightTextButton(
                            manifest.videoQualities.firstOrNull { it.id == PlaybackUtil.videoQualityId }!!.label,
                            ::clickFn,
                        )
                        imageButton(Images.SELECTOR_ARROW, ::clickFn) {
                            // Negative margins pull the arrow toward the text button and past the
                            // row's right edge.
                            setLeftMargin(-12)
                            setRightMargin(-8)
                        }
                    }
                }

                // Playlist Type
                if (controller.settings.hasPlaylistType()) {
                    playbackSettingRow {
                        fun clickFn() {
                            controller.settings.showPlaylistTypeSelector { refresh() }
                        }

                        // A title from SequenceSettings wins; Strings.playlistType() is used only
                        // when that returns null.
                        createLabel(
                            SequenceSettings.getItemTitle(SettingSelectorType.PLAYLIST_TYPE)
                                ?: Strings.playlistType()
                        )
                        // The !! needs a selected name to exist whenever this row is shown.
                        playlistTypeView = rightTextButton(
                            SequenceSettings.getSelectedName(SettingSelectorType.PLAYLIST_TYPE)!!,
                            ::clickFn,
                        )
                        imageButton(Images.SELECTOR_ARROW, ::clickFn) {
                            setLeftMargin(-12)
                            setRightMargin(-8)
                        }
                    }
                }

                // Each toggleSettingRow call adds its row to the layout as its argument is
                // evaluated, so list order is screen order. listOfNotNull drops the rows hidden by
                // their flag. Names and music has no flag, so the list holds between one and eight
                // toggles.
                toggles = listOfNotNull(
                    if (controller.settings.showEnglishNames()) {
                        // The getter goes in as a function reference rather than its current
                        // value, so the state can be read again later.
                        toggleSettingRow(
                            controller.settings.englishNamesTitle(),
                            PlaybackUtil::isDisplayEnglishNames,
                            { controller.settings.setEnglishNames(it) },
                        )
                    } else null,
                    if (controller.settings.showSanskritNames()) {
                        toggleSettingRow(
                            Strings.sanskritNames(),
                            PlaybackUtil::isDisplaySanskritNames,
                            { controller.settings.setSanskritNames(it) },
                        )
                    } else null,
                    if (controller.settings.showMirror()) {
                        toggleSettingRow(
                            Strings.mirror(),
                            PlaybackUtil::isMirrorVideo,
                            { controller.settings.setMirror(it) },
                        )
                    } else null,
                    if (controller.settings.showCountdown()) {
                        toggleSettingRow(
                            Strings.countdown(),
                            PlaybackUtil::isShowCountdown,
                            { controller.settings.setCountdown(it) },
                        )
                    } else null,
                    if (controller.settings.showTimeline()) {
                        toggleSettingRow(
                            Strings.timeline(),
                            PlaybackUtil::isKeepTimelineVisible,
                            { controller.settings.setTimeline(it) },
                        )
                    } else null,
                    toggleSettingRow(
                        Strings.namesAndMusic(),
                        PlaybackUtil::isShowOverlay,
                        { controller.settings.setOverlay(it) },
                    ),
                    if (controller.settings.showSubtitles()) {
                        toggleSettingRow(
                            controller.settings.subtitlesTitle(),
                            PlaybackUtil::isShowSubtitles,
                            { controller.settings.setSubtitles(it) },
                        )
                    } else null,
                    if (controller.settings.showPoses()) {
                        toggleSettingRow(
                            Strings.poses,
                            PlaybackUtil::isShowPosesOnTimeline,
                            { controller.settings.setPoses(it) },
                        )
                    } else null,
                )

                // feedback button
                if (manifest.practiceFeedbackMessage != null) {
                    relativeLayout {
                        setTopMargin(16)
                        setBottomMargin(8)

                        roundedTextButton(
                            Strings.practiceFeedback(),
                            controller::sendPracticeFeedback,
                            fontSize = 16,
                            fontWeight = FontWeight.BOLD,
                            color = Color.white,
                            backgroundColor = Color.accent,
                            height = headerHeight,
                        )
                    }
                }
            }
        }

        loadingSpinner = fullScreenSpinner()
    }

    /**
     * Wraps init in a horizontal row 40 high with a 16 top margin and vertically centred children.
     * The receiver is a LinearLayout-based builder, so each row stacks under the previous one in
     * the vertical list.
     */
    private fun LayoutView<*, out _LinearLayout>.playbackSettingRow(
        init: LayoutView<out LinearLayout, out _LinearLayout>.() -> Unit,
    ): _LinearLayout {
        return horizontalLayout(VerticalGravity.CENTER_VERTICAL) {
            setTopMargin(16)
            setHeight(40)

            init()
        }
    }

    private fun LayoutView<*, out _LinearLayout>.toggleSettingRow(
        title: String,
        isOn: () -> Boolean,
        onToggled: (Boolean) -> Unit,
    ): Toggle {
        // Declared lateinit because it is set inside the row lambda; the return throws if that
        // lambda has not run by the time playbackSettingRow returns.
        lateinit var toggle: Toggle
        playbackSettingRow {
            // The label has weight 1, so it takes the leftover width and pushes the toggle to the
            // right edge.
            createLabel(title)
            toggle = rightToggle(isOn, onToggled)
        }
        return toggle
    }

    /**
     * Text is uppercased, and weight 1 lets the label fill whatever the right-hand control leaves.
     */
    private fun LayoutView<*, out _LinearLayout>.createLabel(text: String): Label {
        return label(
            text.uppercase(),
            fontSize = 14,
            fontWeight = FontWeight.SEMIBOLD,
            alignment = TextAlign.LEFT,
            color = Color.white,
        ) {
            setWeight(1f)
        }
    }

    private fun LayoutView<*, out _LinearLayout>.rightToggle(
        isOn: () -> Boolean,
        onToggled: (Boolean) -> Unit,
    ): Toggle {
        // The toggle sits in its own new frame so it can be sized 50 by 50 and placed right and
        // vertically centred by layout gravity inside that frame.
        return frameLayout().toLayoutView().toggle(isOn, onToggled) {
            setSize(50, 50)
            setLayoutGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * A fixed 190 width, single line and middle ellipsis keep both the start and the end of a long
     * value visible, cutting only its centre.
     */
    private fun LayoutView<*, out _LinearLayout>.rightTextButton(text: String, action: () -> Unit): TextButton {
        return textButton(
            text,
            action,
            fontSize = 14,
            fontWeight = FontWeight.REGULAR,
            alignment = TextAlign.RIGHT,
            color = Color.white,
        ) {
            // The width is fixed, so long selector values are cut with an ellipsis rather than
            // squeezing the label.
            setWidth(190)
            setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            viewApply {
                ellipsize = TextUtils.TruncateAt.MIDDLE
                // single line
                singleLine = true
            }
        }
    }

    /**
     * Used as the callback after a selector closes. It re-reads every shown value in place and
     * never adds or removes rows.
     */
    fun refresh() {
        qualityView?.apply {
            // Same lookup as when the row is built, and the !! throws the same way if the current
            // id is missing.
            text = manifest.videoQualities.firstOrNull { it.id == PlaybackUtil.videoQualityId }!!.label
        }
        playlistTypeView?.apply {
            text = SequenceSettings.getSelectedName(SettingSelectorType.PLAYLIST_TYPE)
        }
        // Each toggle redraws from its own state; hidden toggles are not in the list and are
        // skipped.
        toggles.forEach { it.updateImage() }
    }
}
