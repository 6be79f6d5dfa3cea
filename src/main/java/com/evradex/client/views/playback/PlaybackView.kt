/*
 * Builds the full-screen video playback screen and keeps its controls in step with a
 * PlaybackViewController. The whole layout is built once, during construction. It holds a 16:9
 * area with the player, a tap-and-swipe surface, top and centre control rows, a progress seek bar,
 * a pose image timeline, an optional music/voice balance slider, time labels, a cast label and a
 * ready overlay. User input goes to the controller, and the controller updates the view through
 * public methods such as updateProgress, focusOrScroll, showPauseIcon and onCastStateChanged. The
 * controls in primaryViews are shown and hidden together, and controlsVisible, isPlaying and
 * lastInteractionTime decide when a three-second timer hides them.
 */
package com.evradex.client.views.playback

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.AndroidMediaPlayer
import com.evradex.client.MediaPlayer
import com.evradex.running.R
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.playback.PlaybackUtil
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.currentClockTime
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.addBottomBar
import com.evradex.client.layout.addCastButton
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentLeft
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.bottomOffset
import com.evradex.client.layout.centerHorizontal
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.gravity
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.layoutView
import com.evradex.client.layout.matchParentSize
import com.evradex.client.layout.offsetLeft
import com.evradex.client.layout.textButton
import com.evradex.client.layout.verticalLayout
import com.evradex.client.manifest
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.CastButton
import com.evradex.client.widget.ImageButton
import com.evradex.client.widget.Label
import com.evradex.client.widget.OnSwipeTouchListener
import com.evradex.client.widget.PoseImageCell
import com.evradex.client.widget.PoseImageTimelineView
import com.evradex.client.widget.backgroundColor
import com.evradex.client.widget.fadeIn
import com.evradex.client.widget.fadeOut
import com.evradex.client.widget.hide
import com.evradex.client.widget.onSwipe
import com.evradex.client.widget.poseImageTimelineView
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.fromMinutes
import com.evradex.seconds
import com.google.android.exoplayer2.ui.PlayerView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The root initializer assigns every lateinit field below while the object is constructed, so all
 * of them are set before any public method can be called.
 */
class PlaybackView(
    private val controller: PlaybackViewController,
) : AbstractView() {
    /**
     * Views that showControls fades in and hideControls fades out. Each is added while the layout
     * is built, and all are hidden at the end of construction to match controlsVisible starting as
     * false.
     */
    private val primaryViews = mutableListOf<View>()
    /**
     * Faded the opposite way to primaryViews: out when the controls appear and in when they hide.
     */
    private val secondaryViews = mutableListOf<View>()

    /**
     * Set by showPauseIcon and showPlayIcon. While false, dragging the seek bar previews its time
     * in the label, and a pending auto-hide leaves the controls up.
     */
    private var isPlaying = false

    private var controlsVisible = false
    /**
     * Timestamp of the latest interaction. A pending auto-hide fires only if this still equals the
     * time it was scheduled with.
     */
    private var lastInteractionTime = currentClockTime()

    /**
     * Last time passed to setDisplayTime. The seek bar and toggleTimelineVisibility use it to
     * resync the timeline. It is initialized before root because Kotlin runs property initializers
     * in declaration order.
     */
    private var resumeTime = controller.currentTime

    private lateinit var bottomBar: View
    private lateinit var castButton: CastButton
    private lateinit var castLabel: TextView
    private lateinit var divider: View
    private lateinit var heading: Label
    private lateinit var hintContainer: View
    private lateinit var songSkipButton: ImageButton
    private lateinit var playPauseIcon: ImageView

    /**
     * Its null initializer runs before root's because property initializers run top to bottom. If
     * this declaration came after root, it would reset the player view assigned during layout back
     * to null. The same holds for audioBalanceBar.
     */
    private var playerView: PlayerView? = null
    private lateinit var poseTimeline: PoseImageTimelineView
    private lateinit var progressBar: SeekBar
    private var audioBalanceBar: SeekBar? = null
    private lateinit var readyOverlay: View
    private lateinit var timeLabel: TextView

    /**
     * Each child goes through the same steps: create it, call LayoutView.prepare, add it to the
     * parent, then configure it through a LayoutView wrapper. Children added later are drawn above
     * earlier ones.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        // Black full-size backdrop, visible around the 16:9 content when the screen has a
        // different shape.
        val background = _FrameLayout()
        LayoutView.prepare(background)
        view.addView(background)
        LayoutView<_RelativeLayout, _FrameLayout>(background).apply {
            matchParent()
            view.backgroundColor(Color.black)
        }

        val content = _RelativeLayout()
        LayoutView.prepare(content)
        view.addView(content)
        LayoutView<_RelativeLayout, _RelativeLayout>(content).apply {
            centerInParent()
            // Content is the largest 16:9 box that fits the playback area, centred; for example,
            // 2400×1080 gives 1920×1080.
            val (videoWidth, videoHeight) = fitSize(activity.playbackWidth, activity.playbackHeight)
            size(videoWidth, videoHeight)

            val touchArea = _FrameLayout()
            LayoutView.prepare(touchArea)
            view.addView(touchArea)
            LayoutView<_RelativeLayout, _FrameLayout>(touchArea).apply {
                matchParent()
                // The 60-unit side margins keep the screen edges out of this surface, where a tap
                // toggles the controls.
                marginHorizontal(60)
                view.setOnClickListener { toggleControls() }
                viewApply {
                    // A left swipe skips forward and a right swipe skips backward, and each
                    // handled swipe restarts the auto-hide timer. Any other direction returns
                    // false.
                    onSwipe { direction ->
                        val left = OnSwipeTouchListener.Direction.LEFT
                        if (direction in setOf(left, OnSwipeTouchListener.Direction.RIGHT)) {
                            updateLastInteraction()
                            if (direction == left) {
                                controller.skipForward()
                            } else {
                                controller.skipBackward()
                            }
                            true
                        } else {
                            false
                        }
                    }
                }
            }

            val player = view.ankoView({
                // Inflated from a layout resource rather than constructed. Its built-in ExoPlayer
                // controller is turned off below, so only this view's own controls appear.
                activity.layoutInflater.inflate(R.layout.player_view, null) as PlayerView
            }, 0) {}
            LayoutView.prepare(player)
            LayoutView<_RelativeLayout, PlayerView>(player).apply {
                matchParent()
                viewApply { useController = false }
            }
            // Kept so that attachPlayer, detachPlayer, hidePlayer and showPlayer can reach it.
            playerView = player

            val skipSongImage = Images.skipSong
            val skipSongButton = ImageButton()
            LayoutView.prepare(skipSongButton)
            view.addView(skipSongButton)
            LayoutView<_RelativeLayout, ImageButton>(skipSongButton).apply {
                size(skipSongImage.width, skipSongImage.height)
                onClick(controller::onSkipSongClicked)
                view.setImage(skipSongImage)
                // Placed by the scale factors of the fitted video size rather than by alignment.
                // For example, a 1920×1080 fit gives a left offset of 30.72 and a top offset of
                // 97.2.
                val (left, top) = scaleFactors(activity.playbackWidth, activity.playbackHeight)
                offsetLeft(left)
                alignParentTop(top)
            }
            // This button is what refreshSkipSongAndMirror shows or hides depending on
            // controller.canSkipSong.
            songSkipButton = skipSongButton

            // Semi-transparent layer over the video. It belongs to primaryViews, so the picture
            // dims whenever the controls are shown.
            val dimView = View(activity)
            LayoutView.prepare(dimView)
            view.addView(dimView)
            LayoutView<_RelativeLayout, View>(dimView).apply {
                primaryViews += view
                size(matchParentSize, matchParentSize)
                view.backgroundColor(Color.blackWithAlpha(0.7))
            }

            val hint = _RelativeLayout()
            LayoutView.prepare(hint)
            view.addView(hint)
            LayoutView<_RelativeLayout, _RelativeLayout>(hint).apply {
                matchParent()
                view.alpha = 0f

                heading = label(
                    textSize = 100,
                    fontWeight = FontWeight.BOLD,
                    color = Color.whiteWithAlpha(0.6),
                    textAlign = TextAlign.CENTER,
                ) {
                    centerInParent()
                }
            }
            hintContainer = hint

            // Top-left row holding the cast button and the gear button that calls onGearClicked.
            horizontalLayout {
                alignParentLeft()
                alignParentTop()
                primaryViews += view

                castButton = addCastButton()

                val gearImage = Images.gear
                val gearButton = ImageButton()
                LayoutView.prepare(gearButton)
                view.addView(gearButton)
                LayoutView<_LinearLayout, ImageButton>(gearButton).apply {
                    size(gearImage.width, gearImage.height)
                    onClick(controller::onGearClicked)
                    view.setImage(gearImage)
                    marginLeft(8)
                }
            }

            // Captured so that the cast label container can be placed above this row.
            lateinit var centerControls: _LinearLayout
            // Centre row with previous, play/pause and next buttons. showPauseIcon and
            // showPlayIcon swap the middle button's image through playPauseIcon.
            horizontalLayout {
                centerInParent()
                primaryViews += view
                centerControls = view

                val previousImage = Images.previous
                val previousButton = ImageButton()
                LayoutView.prepare(previousButton)
                view.addView(previousButton)
                LayoutView<_LinearLayout, ImageButton>(previousButton).apply {
                    size(previousImage.width, previousImage.height)
                    onClick { controller.skipBackward() }
                    view.setImage(previousImage)
                }

                val playImage = Images.play
                val playButton = ImageButton()
                LayoutView.prepare(playButton)
                view.addView(playButton)
                LayoutView<_LinearLayout, ImageButton>(playButton).apply {
                    size(playImage.width, playImage.height)
                    onClick(controller::togglePlaying)
                    view.setImage(playImage)
                    marginHorizontal(10)
                }
                playPauseIcon = playButton

                val nextImage = Images.next
                val nextButton = ImageButton()
                LayoutView.prepare(nextButton)
                view.addView(nextButton)
                LayoutView<_LinearLayout, ImageButton>(nextButton).apply {
                    size(nextImage.width, nextImage.height)
                    onClick { controller.skipForward() }
                    view.setImage(nextImage)
                }
            }

            // Top-right exit controls. The icon and the text button both restart the auto-hide
            // timer before calling onExitClicked.
            horizontalLayout {
                alignParentRight()
                alignParentTop(-1)
                primaryViews += view

                val exitImage = Images.close
                val exitButton = ImageButton()
                LayoutView.prepare(exitButton)
                view.addView(exitButton)
                LayoutView<_LinearLayout, ImageButton>(exitButton).apply {
                    size(exitImage.width, exitImage.height)
                    onClick {
                        updateLastInteraction()
                        controller.onExitClicked()
                    }
                    view.setImage(exitImage)
                }

                textButton(
                    s = Strings.exit,
                    textSize = 17,
                    fontWeight = FontWeight.REGULAR,
                    color = Color.white,
                    onClick = {
                        updateLastInteraction()
                        controller.onExitClicked()
                    },
                ) {
                    gravity(Gravity.CENTER_VERTICAL)
                    marginTop(-6)
                }
            }

            // A 50-unit dark band along the bottom, behind the time labels and seek bar, that
            // fades with the other controls.
            val gradient = View(activity)
            LayoutView.prepare(gradient)
            view.addView(gradient)
            LayoutView<_RelativeLayout, View>(gradient).apply {
                alignParentBottom()
                fillWidth()
                height(50)
                view.backgroundColor(Color.blackWithAlpha(0.8))
                primaryViews += view
            }
            divider = gradient

            // The seek bar starts wider than the content, and its thumb is transparent while the
            // controls are hidden, so only its track shows. showControls animates the thumb to
            // full alpha and moves the margins inward.
            val seekBar = view.ankoView({
                activity.layoutInflater.inflate(R.layout.progress_seek_bar, null) as SeekBar
            }, 0) {}
            LayoutView.prepare(seekBar)
            LayoutView<_RelativeLayout, SeekBar>(seekBar).apply {
                marginSides(-50)
                // Offset depends on whether English names are displayed; updateProgressBarOffset reapplies
                // the same -23 / -31 values.
                bottomOffset(
                    if (PlaybackUtil.isDisplayEnglishNames) {
                        -23
                    } else {
                        -31
                    },
                )
                viewApply {
                    thumb.alpha = 0
                    onSeekBarChangeListener {
                        // While paused, dragging previews the target time in the label; for
                        // example, progress 250 of a max of 1000 over a 20-minute sequence shows
                        // 5:00. While playing, updateProgress sets the label instead.
                        onProgressChanged { _, _, fromUser ->
                            if (!isPlaying) {
                                setDisplayTime(
                                    controller.totalDuration
                                        .times(this@viewApply.progress)
                                        .div(this@viewApply.max),
                                )
                            }
                            if (fromUser) {
                                // A user drag only records the interaction time without scheduling
                                // a hide, which stops earlier timers from hiding the controls
                                // mid-drag. The release below schedules a fresh timer.
                                updateLastInteraction(false)
                            }
                            // Every change, whether from the user or from updateProgress, resyncs
                            // the timeline to resumeTime, which setDisplayTime has just updated if
                            // it ran.
                            controller.syncTimeline(resumeTime)
                        }
                        onStartTrackingTouch {
                            // Starting a seek clears the flag set by timeline scrolling, so
                            // focusOrScroll goes back to moving the timeline instead of only
                            // selecting a pose.
                            controller.isUserScrolling = false
                            controller.onSeekStarted()
                        }
                        onStopTrackingTouch {
                            updateLastInteraction()
                            // On release, progress is converted back to a time the same way as in
                            // the preview above, and playback seeks there.
                            val duration = controller.totalDuration
                                .times(this@viewApply.progress)
                                .div(this@viewApply.max)
                            controller.seekTo(duration)
                        }
                    }
                }
            }
            progressBar = seekBar

            // One cell per pose, keyed by its position in the list; the info action is null when a
            // pose has no libraryUrlSuffix.
            val poseImageCells = controller.sequence.poseListItems.mapIndexed { index, pose ->
                PoseImageCell(
                    pose.name,
                    manifest.poseImageUrlPrefix + pose.imageUrlSuffix,
                    {
                        controller.isUserScrolling = false
                        controller.onPoseClicked(index)
                    },
                    pose.libraryUrlSuffix?.let {
                        { controller.openPoseInfo(manifest.poseLibraryUrlPrefix + it) }
                    },
                )
            }
            // Scrolling the timeline sets isUserScrolling, which makes focusOrScroll only select
            // poses. Tapping a cell, starting a seek, showing the controls or toggling the
            // timeline clears it.
            poseTimeline = poseImageTimelineView(
                poseImageCells,
                {
                    controller.isUserScrolling = true
                    updateLastInteraction()
                },
                controller,
            ) {
                centerHorizontal()
                // Placed just above the seek bar, so the seek bar must already exist at this
                // point.
                above(progressBar)
            }

            // Music/voice balance slider
            if (controller.showAudioBalance) {
                val balanceContainer = _RelativeLayout()
                LayoutView.prepare(balanceContainer)
                view.addView(balanceContainer)
                LayoutView<_RelativeLayout, _RelativeLayout>(balanceContainer).apply {
                    centerHorizontal()
                    alignParentTop()
                    // The whole slider row joins primaryViews and fades with the other controls.
                    primaryViews += view

                    horizontalLayout {
                        centerInParent()

                        val leftLabelContainer = _RelativeLayout()
                        LayoutView.prepare(leftLabelContainer)
                        view.addView(leftLabelContainer)
                        LayoutView<_LinearLayout, _RelativeLayout>(leftLabelContainer).apply {
                            fillHeight()
                            label(
                                s = Strings.balanceLeft,
                                textSize = 17,
                                fontWeight = FontWeight.REGULAR,
                                color = Color.white,
                            ) {
                                centerVertical()
                            }
                        }

                        val balanceBar = view.ankoView({
                            activity.layoutInflater.inflate(R.layout.balance_seek_bar, null) as SeekBar
                        }, 0) {}
                        LayoutView.prepare(balanceBar)
                        LayoutView<_LinearLayout, SeekBar>(balanceBar).apply {
                            // Narrower on small screens: 130 instead of 170.
                            width(
                                if (Util.isSmallScreen) {
                                    130
                                } else {
                                    170
                                },
                            )

                            marginHorizontal(6)

                            viewApply {
                                // The 0.0 to 1.0 balance maps to progress in thousandths; for
                                // example, 0.35 becomes 350. The min(1.0, …) calls below cap the
                                // reverse mapping at 1.0 if progress goes past 1000.
                                progress = (PlaybackUtil.audioBalance * 1000.0).toInt()
                                onSeekBarChangeListener {
                                    onProgressChanged { _, progress, _ ->
                                        updateLastInteraction()
                                        // Live changes pass false to setAudioBalance, while the
                                        // final value on release passes true.
                                        controller.setAudioBalance(min(1.0, progress / 1000.0), false)
                                    }
                                    onStopTrackingTouch { bar ->
                                        controller.setAudioBalance(min(1.0, bar!!.progress / 1000.0), true)
                                    }
                                }
                            }
                        }
                        audioBalanceBar = balanceBar

                        val rightLabelContainer = _RelativeLayout()
                        LayoutView.prepare(rightLabelContainer)
                        view.addView(rightLabelContainer)
                        LayoutView<_LinearLayout, _RelativeLayout>(rightLabelContainer).apply {
                            fillHeight()
                            label(
                                s = Strings.balanceRight,
                                textSize = 17,
                                fontWeight = FontWeight.REGULAR,
                                color = Color.white,
                            ) {
                                centerVertical()
                            }
                        }
                    }
                }
            } else {
                // With no slider, the null makes onCastStateChanged skip resyncing it.
                audioBalanceBar = null
            }

            // Elapsed-time label, written only by setDisplayTime.
            timeLabel = label(
                textSize = 16,
                fontWeight = FontWeight.REGULAR,
                color = Color.white,
                textAlign = TextAlign.RIGHT,
            ) {
                edgeMargin(16)
                alignParentBottom()
                alignParentRight()
                width(58)
                primaryViews += view
            }

            // Total length rounded to whole minutes, with the seconds fixed at 00; for example,
            // 19.6 minutes shows 20:00.
            label(
                s = "${controller.totalDuration.minutes.roundToInt()}:00",
                textSize = 16,
                fontWeight = FontWeight.REGULAR,
                color = Color.white,
                textAlign = TextAlign.LEFT,
            ) {
                edgeMargin(16)
                alignParentBottom()
                alignParentLeft()
                width(58)
                primaryViews += view
            }

            // Fills the space from the top edge down to the centre controls. onCastStateChanged
            // sets and clears the castLabel text.
            val castLabelContainer = _RelativeLayout()
            LayoutView.prepare(castLabelContainer)
            view.addView(castLabelContainer)
            LayoutView<_RelativeLayout, _RelativeLayout>(castLabelContainer).apply {
                above(centerControls)
                alignParentTop()
                fillWidth()
                castLabel = label(textSize = 28, fontWeight = FontWeight.REGULAR, color = Color.white) {
                    centerInParent()
                }
            }

            // The ready overlay is added last inside content, so it draws above every other child
            // there.
            val overlay = _RelativeLayout()
            LayoutView.prepare(overlay)
            view.addView(overlay)
            LayoutView<_RelativeLayout, _RelativeLayout>(overlay).apply {
                matchParent()

                val overlayBackground = View(activity)
                LayoutView.prepare(overlayBackground)
                view.addView(overlayBackground)
                LayoutView<_RelativeLayout, View>(overlayBackground).apply {
                    matchParent()
                    view.backgroundColor(Color.blackWithAlpha(0.6))
                    // Tapping anywhere on the dim backdrop dismisses the overlay the same way as
                    // the button.
                    view.setOnClickListener { hideReadyOverlay() }
                }

                verticalLayout {
                    centerInParent()
                    view.gravity = Gravity.CENTER_HORIZONTAL

                    // Extra lines from the sequence are listed only when there are any, at size 15
                    // on small screens and 18 otherwise.
                    if (controller.sequence.readyOverlayStrings.isNotEmpty()) {
                        verticalLayout {
                            marginHorizontal(40)
                            marginBottom(30)
                            controller.sequence.readyOverlayStrings.forEach { term ->
                                val textSize = if (Util.isSmallScreen) {
                                    15
                                } else {
                                    18
                                }
                                label(
                                    s = term,
                                    textSize = textSize,
                                    fontWeight = FontWeight.REGULAR,
                                    color = Color.white,
                                )
                            }
                        }
                    }

                    textButton(
                        s = Strings.readyOverlayButton,
                        textSize = 28,
                        fontWeight = FontWeight.MEDIUM,
                        color = Color.white,
                        onClick = this@PlaybackView::hideReadyOverlay,
                    )
                }
            }
            readyOverlay = overlay
        }

        bottomBar = addBottomBar()
        // The controls start hidden to match controlsVisible being false. The timeline is hidden
        // separately because it is not in primaryViews.
        primaryViews.forEach { it.hide() }
        poseTimeline.hide()
    }

    /**
     * Expects an AndroidMediaPlayer; any other MediaPlayer makes the cast throw
     * ClassCastException. playerView is already set once construction has finished.
     */
    fun attachPlayer(player: MediaPlayer) =
        (player as AndroidMediaPlayer).attachView(playerView!!)

    fun onLifecycleStart() {}

    fun onLifecycleStop() {}

    /**
     * Unhooks the player from the view by clearing PlayerView.player.
     */
    fun detachPlayer(@Suppress("UNUSED_PARAMETER") destroyPlayerForBackgroundWatchParty: Boolean = false) {
        playerView?.player = null
    }

    fun onLifecycleDestroy() {}

    fun hideBottomBar() = bottomBar.hide()

    /**
     * Undoes what opening the settings panel did, and shows the controls with the new settings.
     */
    fun hideSettings() {
        showBottomBar()
        showControls()
    }

    fun showBottomBar() = bottomBar.show()

    /**
     * Every call ends a user timeline scroll and restarts the auto-hide timer, even when the
     * controls are already visible. In that case only the fades and the animation are skipped.
     */
    private fun showControls() {
        controller.isUserScrolling = false
        updateLastInteraction()

        if (controlsVisible) return
        controlsVisible = true

        primaryViews.forEach { it.fadeIn(0.15.seconds) }
        secondaryViews.forEach { it.fadeOut(0.15.seconds) }

        // The timeline fades in only when it is enabled, and it is synced to the controller's
        // current time rather than to resumeTime.
        if (controller.isTimelineEnabled) {
            poseTimeline.fadeIn(0.05.seconds)
            controller.syncTimeline(controller.currentTime)
        }

        // Over 0.15 s the thumb goes from alpha 0 to 255, the side margins from -55 to 65, and the
        // bottom margin from -23 (or -32 without English names) to 0. Halfway, the values are 5
        // and -11.5.
        root.startAnimation(
            BaseAnimation(0.15.seconds, { progress ->
                progressBar.thumb.alpha = (255 * progress).toInt()
                progressBar.layout {
                    marginHorizontal(65 - 120 * (1 - progress))
                    marginBottom((if (PlaybackUtil.isDisplayEnglishNames) -23 else -32) * (1 - progress))
                }
                progressBar.requestLayout()
            }),
        )
    }

    /**
     * Reverse of showControls, over 0.3 s: the thumb fades to 0, the side margins go from 65 to
     * -55, and the bottom margin goes from 0 back to -23 or -32.
     */
    private fun hideControls() {
        if (!controlsVisible) return
        controlsVisible = false

        primaryViews.forEach { it.fadeOut(0.3.seconds) }
        secondaryViews.forEach { it.fadeIn(0.3.seconds) }

        if (controller.isTimelineEnabled) {
            poseTimeline.fadeOut(0.05.seconds)
        }

        root.startAnimation(
            BaseAnimation(0.3.seconds, { progress ->
                progressBar.thumb.alpha = (255 * (1 - progress)).toInt()
                progressBar.layout {
                    marginHorizontal(65 - 120 * progress)
                    marginBottom((if (PlaybackUtil.isDisplayEnglishNames) -23 else -32) * progress)
                }
                progressBar.requestLayout()
            }),
        )
    }

    // Hides the controls after three seconds without further interaction while playing.
    private fun updateLastInteraction(stopTimer: Boolean = true) {
        // Each timer captures its own timestamp, so only the timer from the latest interaction can
        // hide the controls, and only while they are visible and playback is running. Passing
        // false records the time, which invalidates pending timers, without starting a new one.
        val currentTime = currentClockTime()
        lastInteractionTime = currentTime
        if (stopTimer) {
            App.runAfter(3.seconds) {
                if (lastInteractionTime == currentTime && controlsVisible && isPlaying) {
                    hideControls()
                }
            }
        }
    }

    /**
     * Applies the offset at once, without animation; requestLayout makes the new margin take
     * effect.
     */
    fun updateProgressBarOffset() {
        progressBar.layoutView.marginBottom(if (PlaybackUtil.isDisplayEnglishNames) -23 else -31)
        progressBar.requestLayout()
    }

    /**
     * When the controller has the timeline enabled, it is synced to resumeTime and shown;
     * otherwise it is hidden. Either way, controlsVisible is ignored.
     */
    fun toggleTimelineVisibility() = if (controller.isTimelineEnabled) {
        controller.isUserScrolling = false
        controller.syncTimeline(resumeTime)
        poseTimeline.show()
    } else {
        poseTimeline.hide()
    }

    private fun toggleControls() = if (controlsVisible) hideControls() else showControls()

    /**
     * Sets the seek bar to the elapsed fraction of its max. For example, 5 of 20 minutes gives 250
     * if max is 1000.
     */
    fun updateProgress(time: Duration) {
        setDisplayTime(time)

        progressBar.progress = (time / controller.totalDuration * progressBar.max).toInt()
    }

    /**
     * Calls togglePlaying, which switches whatever play state the controller is in, then fades the
     * overlay out over 0.2 s.
     */
    private fun hideReadyOverlay() {
        controller.togglePlaying()
        readyOverlay.fadeOut(0.2.seconds)
    }

    private fun setDisplayTime(time: Duration) {
        // Minutes are truncated and the leftover seconds are padded to two digits; for example,
        // 125 seconds gives 2 and 5, shown as 2:05.
        val minutes = time.minutes.toInt()
        val remainder = time.minus(fromMinutes(minutes)).seconds.toInt().let {
            if (it < 10) {
                "0$it"
            } else {
                it.toString()
            }
        }
        timeLabel.text = "$minutes:$remainder"

        // Every time shown, from playback or from a paused drag, becomes the timeline's resync
        // point.
        resumeTime = time
    }

    fun onCastStateChanged(old: CastState, new: CastState) {
        castButton.setState(new)
        // The balance bar is re-read from the stored balance on every cast change; for example,
        // 0.35 sets progress to 350.
        audioBalanceBar?.progress = (PlaybackUtil.audioBalance * 1000.0).toInt()
        // A new connection shows the device name, or the default name when none is known, and
        // shows the controls. A lost connection clears the label.
        if (Cast.isConnectionStarted(old, new)) {
            castLabel.text = Strings.castingTo(Cast.deviceName ?: Strings.defaultCastDeviceName)
            showControls()
        } else if (Cast.isConnectionLost(old, new)) {
            castLabel.text = ""
        }
    }

    fun focusOrScroll(imageIndex: Int, displayTime: Duration) {
        // While the user scrolls the timeline, only the selection changes, so the list does not
        // move under their finger. Otherwise the timeline scrolls to an offset proportional to
        // elapsed time across the seek bar's measured width; for example, 5 of 20 minutes on an
        // 800-pixel bar gives 200.
        if (controller.isUserScrolling) {
            poseTimeline.selectPose(imageIndex)
        } else {
            val measuredWidth = progressBar.measuredWidth
            poseTimeline.scrollToPose(
                imageIndex,
                (displayTime / controller.totalDuration * measuredWidth).toInt(),
            )
        }
    }

    /**
     * Marks playback as running and starts the auto-hide timer, so the controls go away three
     * seconds after playback begins unless the user interacts.
     */
    fun showPauseIcon() {
        isPlaying = true
        playPauseIcon.setImage(Images.pause)
        updateLastInteraction()
    }

    fun showPlayIcon() {
        // Clearing isPlaying stops any pending auto-hide from firing and makes seek-bar drags
        // preview their time.
        isPlaying = false
        playPauseIcon.setImage(Images.play)
    }

    fun hidePlayer() {
        playerView?.hide()
    }

    fun showPlayer() {
        playerView?.show()
    }

    fun refreshSkipSongAndMirror() {
        if (controller.canSkipSong) {
            songSkipButton.show()
        } else {
            songSkipButton.hide()
        }

        // The timeline's pose images follow the mirror setting in the same refresh.
        poseTimeline.setMirrorImage(PlaybackUtil.isMirrorVideo)
    }
}

/**
 * Width over height of the fitted video box.
 */
private val aspectRatio = 16.0 / 9

/**
 * Returns the largest 16:9 size that fits within the given width and height.
 */
fun fitSize(
    width: Int,
    height: Int,
): Pair<Int, Int> {
    // Each dimension is capped by what the other allows at 16:9. For example, 2400×1080 gives
    // min(2400, 1920) and min(1080, 1350), so 1920×1080.
    val newWidth = min(width, (height * aspectRatio).toInt())
    val newHeight = min(height, (width / aspectRatio).toInt())
    return newWidth to newHeight
}

/**
 * Computes the horizontal and vertical scale factors of the fitted 16:9 size.
 */
fun scaleFactors(
    width: Int,
    height: Int,
): Pair<Double, Double> {
    val (newWidth, newHeight) = fitSize(width, height)
    // For example, 1920×1200 fits to 1920×1080, which gives 30.72 and 97.2.
    return newWidth * 0.016 to newHeight * 0.09
}
