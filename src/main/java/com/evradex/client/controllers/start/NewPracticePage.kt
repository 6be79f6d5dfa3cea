/*
 * Drives the new-practice page, where a circle's angle stands for the practice length in minutes
 * and snaps to the lengths that SequenceSettings offers. An intro animation eases the angle up to
 * the saved length unless the user drags first. The animationComplete and currentAngle fields are
 * shared by the animation, drag and snap handlers and by the colour and label getters. Starting a
 * practice first checks the network, then membership, then the health waiver.
 */
package com.evradex.client.controllers.start

import com.evradex.Color
import com.evradex.client.Angle
import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.Strings
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.HealthWaiverViewController
import com.evradex.client.controllers.MixViewController
import com.evradex.client.controllers.SelectorViewController
import com.evradex.client.currentClockTime
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.start.NewPracticePageView
import com.evradex.fromMillis
import com.evradex.seconds
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Becomes true when the intro ends or on the first drag, and stays true after that. Once true,
 * angles are clamped to the option range and the label shows the setting's label instead of the
 * raw minutes.
 */
private var animationComplete = false

private val newPracticePageView: NewPracticePageView by lazy { NewPracticePageView() }

private var currentAngle: Angle = Angle.zero()

object NewPracticePage : Page {
    override fun isEnabled(): Boolean = manifest.displayNewPracticePage

    override fun isDrawerVisible(): Boolean {
        return view.isDrawerOpen()
    }

    // After the intro, the angle is reset to the saved length so that a change made elsewhere
    // shows up.
    override fun onPageAppeared() {
        if (animationComplete) currentAngle = Angle.ofMinutes(getSelectedLength())
        view.refreshView()
    }

    override fun onPageLeft() {
        view.isDrawerOpen()
    }

    override fun onPageRemoved() {
        view.openDrawer()
    }

    override val title: String
        get() = manifest.newPracticePageTitle

    override val view: NewPracticePageView
        get() = newPracticePageView

    val defaultAngle: Angle = Angle.ofDegrees(90.0)

    // Brightness runs from 0.5 at 0 degrees to 1.0 at 270 degrees, so 90 degrees gives
    // 90*0.5/270+0.5 ≈ 0.667.
    fun getCircleColor(): Color = Color.grayscale(
        getAdjustedAngle().degrees * 0.5 / 270.0 + 0.5
    )

    // Only the part of the angle past a full turn counts, so 450 degrees gives ≈ 0.667 and
    // anything up to 360 gives 0.5.
    fun getOverlayColor(): Color = Color.grayscale(
        (getAdjustedAngle().degrees - 360.0).coerceAtLeast(0.0) * 0.5 / 270.0 + 0.5
    )

    // During the intro the range is widened to at least a full turn, so the animation is not cut
    // off at the minimum option.
    fun getAdjustedAngle() = if (animationComplete) {
        currentAngle.coerceIn(getMinAngle(), getMaxAngle())
    } else {
        currentAngle.coerceIn(
            Angle.zero(),
            maxOf(getMaxAngle(), Angle.ofDegrees(360))
        )
    }

    fun hasMultipleLengths() = SequenceSettings.getOptions(SettingSelectorType.LENGTH).size >= 2

    fun getLengthText(): String {
        return if (animationComplete) {
            SequenceSettings.getLengthLabel() ?: ""
        } else {
            // 6 degrees per minute
            (currentAngle.degrees / 6.0).roundToInt().toString()
        }
    }

    // The intro lasts the cube root of the minutes divided by 3 seconds, so 27 minutes animates in
    // 1 second and 64 minutes in about 1.33 seconds. With a single length option, the circle jumps
    // straight to it.
    fun animateIn() {
        Logger.logEvent("starting_length_circle_animation")
        if (!hasMultipleLengths()) {
            animationComplete = true
            setAngle(Angle.ofMinutes(getSelectedLength()))
            view.setLengthSelectorEnabled(false)
            return
        }

        val endLengthMinutes = getSelectedLength().toDouble()
        val endLengthCubeRoot = endLengthMinutes.pow(1 / 3.0)

        val finalAnimationTime = seconds(endLengthCubeRoot / 3)
        // Only a drag during the first intro keeps its angle; every later showing ends at the
        // chosen length.
        val firstIntro = !animationComplete
        // The animation starts at 1 degree, waits 0.1 s, and then steps about every 10 ms until
        // the elapsed fraction reaches 1.
        setAngle(Angle.ofDegrees(1))
        App.runAfter(seconds(0.1)) {
            val animationStart = currentClockTime()

            fun animateStep() {
                val elapsed = currentClockTime() - animationStart
                val elapsedFraction = elapsed / finalAnimationTime

                if (elapsedFraction >= 1) {
                    if (!firstIntro || !animationComplete) setAngle(Angle.ofMinutes(endLengthMinutes))
                    animationComplete = true
                } else {
                    val easedAngle = Angle.ofMinutes(easeInOutCubic(elapsedFraction) * endLengthMinutes)
                    // The angle only grows during the intro, and a drag, which sets
                    // animationComplete, stops further updates.
                    if (currentAngle <= easedAngle && !animationComplete) setAngle(easedAngle)
                    App.runAfter(fromMillis(10)) { animateStep() }
                }
                view.setLengthSelectorEnabled(false)
            }
            animateStep()
        }
    }

    // Cubic ease in and out: 0.25 maps to 0.0625 and 0.75 maps to 1 - 0.5³/2 = 0.9375.
    fun easeInOutCubic(progress: Double) = if (progress < 0.5) {
        4.0 * progress.pow(3.0)
    } else {
        1 - ((-2.0 * progress + 2.0).pow(3.0) / 2.0)
    }

    // Undoes easeInOutCubic: 0.0625 gives (0.015625)^(1/3) = 0.25, and the upper half mirrors
    // through 1 - progress.
    fun inverseEase(progress: Double): Double {
        return if (progress <= 0.5) {
            (progress / 4.0).pow(1 / 3.0)
        } else {
            1.0 - inverseEase(1 - progress)
        }
    }

    fun onAngleSelected(angle: Angle) {
        // The angle is not clamped or snapped here, so the circle follows the pointer while the
        // nearest length is still saved.
        snapToNearestLength(currentAngle + relativeAngle(currentAngle, angle), false)
    }

    fun onAngleSnapped(angle: Angle) {
        // The result is clamped, and the circle then lands exactly on the saved length's angle.
        snapToNearestLength((currentAngle + relativeAngle(currentAngle, angle)).coerceIn(getMinAngle(), getMaxAngle()), snapToLength = true)
    }

    private fun getLengthOptions() = SequenceSettings.getOptions(SettingSelectorType.LENGTH).map { it.id }

    private fun getMaxAngle() = Angle.ofMinutes(getLengthOptions().lastOrNull() ?: 60)

    private fun getMinAngle() = Angle.ofMinutes(getLengthOptions().firstOrNull() ?: 0)

    // Picks the option whose angle is closest, keeping the earlier one in the list on a tie. The
    // option list must not be empty, because !! throws on an empty list.
    private fun snapToNearestLength(angle: Angle, snapToLength: Boolean) {
        val newLength = getLengthOptions().minByOrNull { (Angle.ofMinutes(it) - angle).abs() }!!
        setLengthSetting(newLength)
        setAngle(if (snapToLength) Angle.ofMinutes(getSelectedLength()) else angle)
    }

    private fun setLengthSetting(lengthId: Int) {
        val currentLength = SequenceSettings.getSavedOptionId(SettingSelectorType.LENGTH)
        // Only writes the setting, and re-enables the selector, when nothing was saved or the
        // length actually changed.
        if (currentLength == null || lengthId != currentLength) {
            SequenceSettings.setSelection(SettingSelectorType.LENGTH, lengthId)
            view.setLengthSelectorEnabled(true)
        }
    }

    private fun setAngle(angle: Angle) {
        currentAngle = angle

        view.redrawLengthSelector()
    }

    // Turns of 120 degrees or more are taken as turning backwards
    private fun relativeAngle(fromAngle: Angle, toAngle: Angle): Angle {
        return (toAngle - fromAngle).normalizedDegrees.let { angle ->
            Angle(if (angle >= 120) angle - 360.0 else angle)
        }
    }

    private fun getSelectedLength(): Int {
        // Needs a resolved length option; !! throws if none resolves.
        return SequenceSettings.getResolvedOptionId(SettingSelectorType.LENGTH)!!
    }

    fun onCircleDragged(angle: Angle) {
        animationComplete = true
        val diff = relativeAngle(currentAngle, angle)
        val newAngle = currentAngle + diff

        // A negative result is wrapped by a full turn and then clamped. From 10 degrees, a drag to
        // 350 gives -20 as the difference, -10 as the new angle, and 350 after wrapping, before
        // the clamp.
        snapToNearestLength((if (newAngle < Angle.zero()) newAngle + Angle.ofDegrees(360) else newAngle).coerceIn(getMinAngle(), getMaxAngle()), false)
    }

    fun onSelectorClicked(type: SettingSelectorType) {
        Logger.logAction(type.toString())
        if (type == SettingSelectorType.MIX) {
            val item = SequenceSettings.findSelectorItem(type)!!
            // Both selector screens refresh the visible start pages when they finish, so a changed
            // setting is shown.
            App.pushViewController(MixViewController(item) { StartViewController.refreshVisiblePages() })
        } else {
            App.pushViewController(SelectorViewController(type, { StartViewController.refreshVisiblePages() }))
        }
    }

    fun showDrawerTooltip(onCollapsedDrawer: () -> Unit) {
        // After one second, switches to this page and closes the drawer with animation, passing
        // the caller's callback along.
        App.runAfter(seconds(1.0)) {
            StartViewController.goToPage(NewPracticePage)
            view.closeDrawer(true, onCollapsedDrawer)
        }
    }

    fun onStartPracticeClicked() {
        startPracticeInternal {
            App.generateSequence()
        }
    }

    fun startPractice(
        sequenceId: String,
        lengthId: Int?
    ) = startPracticeInternal {
        App.startPractice(sequenceId, lengthId)
    }

    private fun startPracticeInternal(callback: () -> Unit) {
        // Checks run in order: offline, membership, waiver, start. The purchase and waiver
        // callbacks run this again only when their condition has cleared, so declining leaves the
        // practice unstarted. Before the callback, every media sample manager is stopped.
        when {
            Network.isOffline() -> {
                App.alertMessage(Strings.networkErrorMessage)
            }
            manifest.displayMembershipOnStartClicked -> {
                App.goToPurchase {
                    if (!manifest.displayMembershipOnStartClicked) startPracticeInternal(callback)
                }
            }
            HealthWaiverViewController.isAccepted() -> {
                Logger.logEvent("start_new_practice")
                MediaSampleManager.getManagers().values.forEach {
                    it.stop()
                }
                callback()
            }
            else -> {
                App.pushViewController(HealthWaiverViewController {
                    if (HealthWaiverViewController.isAccepted()) startPracticeInternal(callback)
                })
            }
        }
    }
}
