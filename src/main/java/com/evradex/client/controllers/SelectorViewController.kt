/*
 * Runs a single-choice selection screen whose options come either from a settings type, which also
 * supplies the title, subtitle and icon, or from an explicit list that never writes settings.
 * Tapping an option changes selectedId, restarts the media preview from the sample manager
 * registered for the type, and, for settings-backed screens, writes the choice to SequenceSettings
 * at once if access allows it. Leaving the screen either confirms the choice through the callback,
 * sends the user to purchase when the chosen option is locked, or restores the setting that was
 * stored when the screen opened. The preview player is created, paused and released in step with
 * the view's appear, hide and disappear callbacks.
 */
package com.evradex.client.controllers

import com.evradex.client.AudioPlaylistSampleManager
import com.evradex.client.MediaPlayer
import com.evradex.client.MediaSampleManager
import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample
import com.evradex.client.bullet
import com.evradex.client.controllers.playback.PlaybackViewController
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.SelectorView

/**
 * The primary constructor is private, so callers go through one of the two secondary constructors
 * below.
 */
class SelectorViewController private constructor(
    val options: List<SelectorOption>,
    private val onOptionSelected: (Int) -> Unit,
    private val initialId: Int,
    val title: String?,
    val subtitle: String?,
    private val type: SettingSelectorType?,
    private val updatesSettings: Boolean,
    val backgroundImage: Image?,
    val onboardingIndex: Int?,
    val onboardingCount: Int?
) : ViewController() {
    /**
     * Settings-backed form: by default it reads the resolved option id (the !! throws if none
     * resolves) and the title and subtitle for the type. It builds options from SequenceSettings
     * and takes its icon from imageForType, which throws for types that have no icon.
     */
    constructor(
        type: SettingSelectorType,
        onOptionSelected: (Int) -> Unit,
        selectedId: Int = SequenceSettings.getResolvedOptionId(type)!!,
        title: String? = SequenceSettings.getItemTitle(type),
        subtitle: String? = SequenceSettings.getItemSubtitle(type),
        updatesSettings: Boolean = true,
        onboardingIndex: Int? = null,
        onboardingCount: Int? = null
    ) : this(
        options = SequenceSettings.getOptions(type).map { SelectorOption.create(type, it) },
        onOptionSelected = onOptionSelected,
        initialId = selectedId,
        title = title,
        subtitle = subtitle,
        type = type,
        updatesSettings = updatesSettings,
        backgroundImage = imageForType(type),
        onboardingIndex = onboardingIndex,
        onboardingCount = onboardingCount
    )

    /**
     * Plain-list form: type is null and updatesSettings is false, so selections are never written
     * to SequenceSettings.
     */
    constructor(
        options: List<SelectorOption>,
        onOptionSelected: (Int) -> Unit,
        selectedId: Int,
        title: String? = null,
        subtitle: String? = null,
        onboardingIndex: Int? = null,
        onboardingCount: Int? = null,
        image: Image? = null
    ) : this(options, onOptionSelected, selectedId, title, subtitle, null, false, image, onboardingIndex, onboardingCount)

    /**
     * Starts at the id passed in and afterwards changes only through selectOptionId.
     */
    var selectedId: Int = initialId
        private set

    /**
     * Group filtering is used only for settings-backed lists with more than four options. For
     * example, six options load names and enable grouping, while three options give null and no
     * grouping.
     */
    val optionNames: List<String>? =
        if (type != null && options.size > 4) SequenceSettings.getOptionNames(type) else null

    // Highest group index of the initially selected option
    var selectedGroup: Int? = options.single { it.id == selectedId }.groupIndicies?.max()

    /**
     * Looked up by type, which can be null. When no manager is found, the preview code in the
     * lifecycle callbacks is skipped.
     */
    val sampleManager = MediaSampleManager.getManagers()[type]
    val isAudioPlaylist: Boolean get() = sampleManager is AudioPlaylistSampleManager

    private var player: MediaPlayer? = null
    private var sample: SongSample? = null

    // Onboarding screens get a distinct id per step
    private val controllerId: String = super.getId() + (onboardingIndex?.toString().orEmpty())

    override fun getId(): String = controllerId
    override val view = SelectorView(this)

    init {
        // Settings-writing screens need a type because selectOptionId and pauseAndRestoreSelection
        // dereference it with !!.
        if (updatesSettings) when (type) {
            null -> throw IllegalStateException("Cannot update Sequence Setting if type is null")
            else -> Unit
        }
        // An onboarding index and count must be given together or not at all.
        check((onboardingIndex == null) == (onboardingCount == null))
        // Grouped lists require every option to carry group indices, because getFilteredOptions
        // tests membership in them.
        check(optionNames == null || options.all { it.groupIndicies != null })
        Logger.logEventWithProperties(
            "selector_view_controller_viewed",
            mapOf(Pair("selectorType", type ?: "null"), Pair("title", title ?: "null"), Pair("subtitle", subtitle ?: "null"), Pair("isOnboarding", isOnboarding))
        )
    }

    /**
     * If no playback screen is on the stack, the app is brought to the foreground before the
     * sample manager starts and the first preview plays.
     */
    override fun onViewAppearing() {
        if (sampleManager != null) {
            if (App.getViewControllerOfClass(PlaybackViewController::class) == null) {
                App.onForeground()
            }
            sampleManager.start()
            playMediaSample()
        }
    }

    override fun onHide() {
        player?.pause()
    }

    /**
     * The playback session is stopped only if no StartViewController is on the stack.
     */
    override fun onViewWillDisappear() {
        if (sampleManager != null) {
            player?.release()
            player = null
            sampleManager.pause()
            if (App.getViewControllerOfClass(StartViewController::class) == null) {
                App.stopPlaybackSession()
            }
        }
    }

    private fun playMediaSample() {
        // The old player is released first so two samples never play at once when the selection
        // changes.
        player?.release()
        // With no manager, both values are null, so the view gets no player and no attribution.
        val (newPlayer, newSample) = sampleManager?.getSample(selectedId) ?: Pair(null, null)
        // Play another sample once this one finishes
        newPlayer?.setOnCompletion { playMediaSample() }
        player = newPlayer
        sample = newSample

        newPlayer?.play()
        // The attribution is the title and the artist joined by the bullet, followed by U+FE0E,
        // which asks for text rather than emoji presentation.
        view.setAttributionText(
            newSample?.let {
                "${it.title} $bullet\ufe0e ${it.artist}"
            },
        )
        view.attachMediaPlayer(player)
        view.refreshTable()
    }

    /**
     * Writes initialId back without adding it to recents, which undoes the live writes made by
     * selectOptionId.
     */
    private fun pauseAndRestoreSelection() {
        player?.pause()
        if (updatesSettings) {
            SequenceSettings.setSelection(type!!, initialId, addToRecents = false)
        }
    }

    /**
     * Onboarding screens stay on the stack, and the callback is left to advance the flow.
     */
    private fun confirmSelection() {
        onOptionSelected(selectedId)
        if (!isOnboarding) {
            App.popViewController()
        }
    }

    /**
     * An option that requires pro access is allowed only when the manifest grants that access.
     */
    private fun isSelectionAllowed(): Boolean {
        val option = options.single { it.id == selectedId }
        return !(option.requiresPro && !manifest.hasProAccess)
    }

    val isOnboarding: Boolean get() = onboardingIndex != null
    val isPreviewPlaying: Boolean get() = player?.isPlaying ?: false

    /**
     * For a new id, the preview switches first, and the setting is persisted only if the option is
     * allowed, with recents updated only outside onboarding. Tapping the current id again advances
     * an audio playlist to another sample; for other types it stops the preview.
     */
    fun selectOptionId(id: Int) {
        if (selectedId != id) {
            selectedId = id
            playMediaSample()
            if (isSelectionAllowed() && updatesSettings) {
                SequenceSettings.setSelection(type!!, selectedId, addToRecents = !isOnboarding)
            }
        } else {
            if (sampleManager is AudioPlaylistSampleManager) {
                playMediaSample()
            } else {
                player?.release()
            }
            view.refreshTable()
        }
    }

    /**
     * The preview is paused before the screen either confirms or goes to purchase.
     */
    fun handleBack() {
        player?.pause()
        if (isSelectionAllowed()) {
            confirmSelection()
        } else {
            App.goToPurchase()
        }
    }

    /**
     * Restores the stored setting, then takes the same confirm-or-purchase path as handleBack.
     */
    fun dismiss() {
        pauseAndRestoreSelection()
        handleBack()
    }

    /**
     * During onboarding, back discards the choice: the setting is restored and the screen is
     * popped without calling onOptionSelected.
     */
    override fun onBackPressed() {
        if (isOnboarding) {
            pauseAndRestoreSelection()
            App.popViewController()
        } else {
            handleBack()
        }
    }

    fun replaySample() = playMediaSample()

    /**
     * Returns an icon only while the preview plays, and audio playlists get their own icon.
     */
    fun getPreviewImage(): Image? = when (isAudioPlaylist) {
        true -> if (isPreviewPlaying) Images.audioSamplePlayingIcon() else null
        false -> if (isPreviewPlaying) Images.samplePlayingIcon() else null
    }

    /**
     * During onboarding, options marked hideDuringOnboarding are dropped. In grouped lists, an
     * option is kept only if its groups include selectedGroup; for example, with selectedGroup 2,
     * an option in groups [1, 2] stays and one in [0] is dropped.
     */
    fun getFilteredOptions() = options.filter { !isOnboarding || !it.hideDuringOnboarding }.let {
        if (optionNames != null) {
            it.filter {
                if (it.groupIndicies != null)
                    selectedGroup in it.groupIndicies
                else
                    true
            }
        } else it
    }

    companion object {
        /**
         * Several types share an icon. MIX and the equipment types throw, so the settings-backed
         * constructor cannot be used with them.
         */
        fun imageForType(type: SettingSelectorType): Image = when (type) {

            SettingSelectorType.CATEGORY ->
                Images.categoryIcon()
            SettingSelectorType.LEVEL ->
                Images.levelIcon()
            SettingSelectorType.PACE ->
                Images.paceIcon()
            SettingSelectorType.LENGTH ->
                Images.lengthIcon()
            SettingSelectorType.PLAYLIST_TYPE ->
                Images.playlistTypeIcon()
            SettingSelectorType.SAVASANA_LENGTH ->
                Images.savasanaLengthIcon()
            SettingSelectorType.VERBOSITY ->
                Images.verbosityIcon()
            SettingSelectorType.FOCUS_AREA,
            SettingSelectorType.MEDITATION_THEME ->
                Images.focusAreaIcon()
            SettingSelectorType.VOICE_ACTOR ->
                Images.voiceActorIcon()
            SettingSelectorType.INTERVAL_LENGTH ->
                Images.intervalLengthIcon()
            SettingSelectorType.RECOVERY_LENGTH ->
                Images.recoveryLengthIcon()
            SettingSelectorType.UPPER_BODY_LEVEL ->
                Images.upperBodyLevelIcon()
            SettingSelectorType.LOWER_BODY_LEVEL ->
                Images.lowerBodyLevelIcon()
            SettingSelectorType.CORE_LEVEL ->
                Images.coreLevelIcon()
            SettingSelectorType.GUIDANCE_AMOUNT ->
                Images.guidanceAmountIcon()
            SettingSelectorType.LONGEST_SILENCE,
            SettingSelectorType.DISTANCE_UNIT ->
                Images.longestSilenceIcon()
            SettingSelectorType.TRIMESTER,
            SettingSelectorType.VIDEO_MODEL ->
                Images.trimesterIcon()
            SettingSelectorType.CIRCUITS,
            SettingSelectorType.BREATH_EXERCISE ->
                Images.circuitsIcon()
            SettingSelectorType.WARMUP,
            SettingSelectorType.SUN_SALUTATIONS ->
                Images.warmupIcon()
            SettingSelectorType.COOLDOWN ->
                Images.cooldownIcon()
            SettingSelectorType.MIX,
            SettingSelectorType.HAS_RESISTANCE_BANDS,
            SettingSelectorType.HAS_DUMBBELLS,
            SettingSelectorType.HAS_CHAIR -> throw IllegalStateException("Attempted to show SelectorViewController with unsupported selector type: $type")
        }
    }
}
