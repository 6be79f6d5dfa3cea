/*
 * Gives the shared mobile client its images on Android by pairing each image the MobileImages
 * interface names with a drawable from the app's generated R class. A caller gets an image through
 * a named property such as playIconImage or through one of the numbered functions at the bottom.
 * Both routes end at a private field that holds an Image built from a drawable id and two
 * integers. The fields are plain vals, set once when the object is first initialised, so there is
 * no mutable state and no call order to respect.
 */
package com.evradex

import com.evradex.client.resources.Image
import com.evradex.client.resources.MobileImages
import com.evradex.running.R.drawable as Res

/**
 * As a Kotlin object, this is a single instance. Its fields are created on first access, under the
 * JVM's one-time class initialisation. Two threads reaching it at the same moment still see the
 * same Image instances. The interface is met through two parallel routes: the named properties and
 * the numbered functions.
 */
object AndroidImages : MobileImages {
    /**
     * Every override here is a getter with no backing field, so it reads the private field when
     * called, not when the object is built. That is why this list can sit above the fields it
     * returns: an outside caller can only run a getter after every field has been assigned.
     * Turning one into an initialised property would evaluate it during construction, before the
     * fields further down are set. Because the field is a val, calling voiceNoCircleIconImage
     * twice returns the same Image reference.
     */
    override val voiceNoCircleIconImage get() = voiceNoCircleIcon
    /**
     * Order in this list has no effect at run time, since each getter names its field directly.
     * The loading frames appear here as 8, 1, 4, 7, 2, 5, 6, 3, and the numbered functions below
     * follow the same sequence. loading8Image resolves to Image(Res.loading_8, 812, 456).
     */
    override val loading8Image get() = loading8
    override val loading1Image get() = loading1
    override val sequencePlayIconImage get() = sequencePlayIcon
    override val renewalImage get() = renewal
    override val plusUnfocusedImage get() = plusUnfocused
    override val loading4Image get() = loading4
    /**
     * The selector backgrounds exposed through properties like this one all come from fields built
     * with 435, 812. A getter passes its Image through untouched, so those two numbers reach the
     * caller exactly as written in the field.
     */
    override val longestSilenceSelectorBackgroundImage get() = longestSilenceSelectorBackground
    override val membershipImage get() = membership
    /**
     * The active and inactive onboarding states are two separate properties backed by two separate
     * drawables, both built with 10, 10. No flag selects between them here; the caller chooses a
     * state by which property it reads.
     */
    override val onboardingProgressActiveImage get() = onboardingProgressActive
    override val facebookImage get() = facebook
    override val visualTypeSelectorBackgroundImage get() = visualTypeSelectorBackground
    override val minusFocusedImage get() = minusFocused
    override val settingsLeftArrowImage get() = settingsLeftArrow
    /**
     * Purchase tiles follow the same pattern: one property per category and state.
     * purchaseTileInactiveBarreImage gives Image(Res.purchase_tile_inactive_barre, 34, 34), and
     * its active counterpart further down is a different field with a different id.
     */
    override val purchaseTileInactiveBarreImage get() = purchaseTileInactiveBarre
    override val playIconImage get() = playIcon
    override val onboardingProgressInactiveImage get() = onboardingProgressInactive
    override val coreLevelSelectorBackgroundImage get() = coreLevelSelectorBackground
    /**
     * History links and menu links for the same category are distinct fields with different
     * numbers. historyLinkSevenImage resolves to a 16, 16 Image, while menuLinkSevenImage resolves
     * to one built with 40, 40.
     */
    override val historyLinkSevenImage get() = historyLinkSeven
    override val purchaseTileActiveHiitImage get() = purchaseTileActiveHiit
    override val intervalLengthSelectorBackgroundImage get() = intervalLengthSelectorBackground
    override val menuLinkWebVersionImage get() = menuLinkWebVersion
    override val purchaseTileActiveRunningImage get() = purchaseTileActiveRunning
    override val completionIconImage get() = completionIcon
    override val stepForwardIconImage get() = stepForwardIcon
    override val downArrowIconImage get() = downArrowIcon
    override val trimesterSelectorBackgroundImage get() = trimesterSelectorBackground
    override val lowerBodyLevelSelectorBackgroundImage get() = lowerBodyLevelSelectorBackground
    override val levelNoCircleIconImage get() = levelNoCircleIcon
    override val savasanaNoCircleIconImage get() = savasanaNoCircleIcon
    override val start6Image get() = start6
    override val loading7Image get() = loading7
    override val purchaseTileActiveBarreImage get() = purchaseTileActiveBarre
    override val settingsTrashImage get() = settingsTrash
    override val spotifyIconImage get() = spotifyIcon
    /**
     * historyIconImage resolves to a 50, 50 Image from Res.history_icon. It is independent of the
     * 16, 16 historyLink fields even though the names overlap.
     */
    override val historyIconImage get() = historyIcon
    override val lengthNoCircleIconImage get() = lengthNoCircleIcon
    override val historyLinkMeditationImage get() = historyLinkMeditation
    override val loginLogoImage get() = loginLogo
    override val loginImage get() = login
    override val start4Image get() = start4
    override val purchaseTileInactiveRunningImage get() = purchaseTileInactiveRunning
    /**
     * The toggle states are two properties with their own drawables, toggle_disabled and
     * toggle_enabled, both 50, 50. Swapping which one a caller reads is how the displayed state
     * changes; nothing in this object tracks it.
     */
    override val toggleDisabledImage get() = toggleDisabled
    override val closeIconImage get() = closeIcon
    /**
     * The small social login icons, Google here and Facebook further down, resolve to fields built
     * with 58, 58. That is a larger pair than the 50, 50 of the plain login icon fields.
     */
    override val googleLoginSmallIconImage get() = googleLoginSmallIcon
    override val levelSelectorBackgroundImage get() = levelSelectorBackground
    override val skipForwardImage get() = skipForward
    /**
     * volumeIconBlackImage returns volumeIconBlack, built from Res.volume_icon_black. That is a
     * different drawable id from the volume_icon field, although both use 50, 50.
     */
    override val volumeIconBlackImage get() = volumeIconBlack
    override val categorySelectorBackgroundImage get() = categorySelectorBackground
    override val menuLinkIntroImage get() = menuLinkIntro
    override val goalSettingsImage get() = goalSettings
    override val cooldownIconImage get() = cooldownIcon
    override val skipBackwardImage get() = skipBackward
    override val settingsLogoutImage get() = settingsLogout
    override val recoveryLengthSelectorBackgroundImage get() = recoveryLengthSelectorBackground
    override val historyLinkOriginalImage get() = historyLinkOriginal
    override val start1Image get() = start1
    override val stepBackwardIconImage get() = stepBackwardIcon
    override val dollarImage get() = dollar
    override val loading2Image get() = loading2
    override val historyLinkHiitImage get() = historyLinkHiit
    override val historyLinkRunningImage get() = historyLinkRunning
    override val verbositySelectorBackgroundImage get() = verbositySelectorBackground
    override val longestSilenceIconImage get() = longestSilenceIcon
    override val loading5Image get() = loading5
    override val warmupIconImage get() = warmupIcon
    override val linkImage get() = link
    override val musicNoCircleIconImage get() = musicNoCircleIcon
    override val gearIconImage get() = gearIcon
    override val promotionImage get() = promotion
    override val settingsCheckmarkImage get() = settingsCheckmark
    override val historyLinkPrenatalImage get() = historyLinkPrenatal
    override val instagramImage get() = instagram
    override val trimesterIconImage get() = trimesterIcon
    override val sequencePauseIconImage get() = sequencePauseIcon
    override val supportImage get() = support
    override val facebookLoginSmallIconImage get() = facebookLoginSmallIcon
    override val toggleEnabledImage get() = toggleEnabled
    override val poseListImage get() = poseList
    override val menuLinkGenericImage get() = menuLinkGeneric
    override val videoNoCircleIconImage get() = videoNoCircleIcon
    override val deleteHistoryImage get() = deleteHistory
    override val start5Image get() = start5
    override val shoppingCartImage get() = shoppingCart
    override val languageImage get() = language
    override val cooldownSelectorBackgroundImage get() = cooldownSelectorBackground
    override val start3Image get() = start3
    override val emailImage get() = email
    override val voiceActorSelectorBackgroundImage get() = voiceActorSelectorBackground
    override val instructionNoCircleIconImage get() = instructionNoCircleIcon
    override val playlistTypeSelectorBackgroundImage get() = playlistTypeSelectorBackground
    override val circuitsIconImage get() = circuitsIcon
    override val skipIconImage get() = skipIcon
    override val start8Image get() = start8
    /**
     * skipIconOutlineImage and skipIconImage point at separate drawables, skip_icon_outline and
     * skip_icon, both built with 50, 50. The outline look comes from the resource itself, not from
     * any setting here.
     */
    override val skipIconOutlineImage get() = skipIconOutline
    override val itunesIconImage get() = itunesIcon
    override val infoIconImage get() = infoIcon
    override val pauseIconImage get() = pauseIcon
    override val settingsPencilImage get() = settingsPencil
    override val menuLinkSevenImage get() = menuLinkSeven
    override val menuLinkPrenatalImage get() = menuLinkPrenatal
    override val proIconImage get() = proIcon
    override val menuLinkMeditationImage get() = menuLinkMeditation
    override val heartImage get() = heart
    override val guidanceAmountSelectorBackgroundImage get() = guidanceAmountSelectorBackground
    override val purchaseTileInactiveMeditationImage get() = purchaseTileInactiveMeditation
    override val typeNoCircleIconImage get() = typeNoCircleIcon
    override val menuIconImage get() = menuIcon
    override val heartBadgeImage get() = heartBadge
    override val lengthSelectorBackgroundImage get() = lengthSelectorBackground
    /**
     * castConnecting0Image returns Image(Res.cast_connecting_0, 50, 50). The other cast states
     * reached through properties are castNotConnectedImage and castConnectedImage, each its own
     * field with the same 50, 50 pair.
     */
    override val castConnecting0Image get() = castConnecting0
    override val settingsPlanImage get() = settingsPlan
    override val castNotConnectedImage get() = castNotConnected
    override val settingsRightArrowImage get() = settingsRightArrow
    override val menuLinkBarreImage get() = menuLinkBarre
    override val leftArrowIconImage get() = leftArrowIcon
    override val homeIconImage get() = homeIcon
    override val boostNoCircleIconImage get() = boostNoCircleIcon
    override val menuLinkRunningImage get() = menuLinkRunning
    override val settingsMusicImage get() = settingsMusic
    override val savasanaLengthSelectorBackgroundImage get() = savasanaLengthSelectorBackground
    override val giftImage get() = gift
    override val menuLinkHiitImage get() = menuLinkHiit
    override val historyLinkBarreImage get() = historyLinkBarre
    override val loading6Image get() = loading6
    override val purchaseTileInactiveOriginalImage get() = purchaseTileInactiveOriginal
    override val goalArrowImage get() = goalArrow
    override val paceNoCircleIconImage get() = paceNoCircleIcon
    override val upperBodyLevelSelectorBackgroundImage get() = upperBodyLevelSelectorBackground
    override val settingsShareImage get() = settingsShare
    override val warmupSelectorBackgroundImage get() = warmupSelectorBackground
    override val paceSelectorBackgroundImage get() = paceSelectorBackground
    /**
     * categorySelectorActiveImage resolves to a 6, 6 Image, the smallest pair here. Its neighbour
     * categorySelectorBackgroundImage resolves to a 435, 812 Image from a different drawable.
     */
    override val categorySelectorActiveImage get() = categorySelectorActive
    override val historyLinkIntroImage get() = historyLinkIntro
    override val lockImage get() = lock
    override val loading3Image get() = loading3
    override val menuLinkOriginalImage get() = menuLinkOriginal
    override val cardImage get() = card
    override val circuitsSelectorBackgroundImage get() = circuitsSelectorBackground
    override val guidanceAmountIconImage get() = guidanceAmountIcon
    override val focusAreaSelectorBackgroundImage get() = focusAreaSelectorBackground
    override val castConnectedImage get() = castConnected
    override val purchaseTileInactiveHiitImage get() = purchaseTileInactiveHiit
    override val start2Image get() = start2
    override val start7Image get() = start7
    override val rightArrowIconImage get() = rightArrowIcon
    override val journeysIconImage get() = journeysIcon
    override val purchaseTileActiveOriginalImage get() = purchaseTileActiveOriginal
    override val amazonIconImage get() = amazonIcon
    /**
     * The named list ends here. The numbered functions at the bottom return these same properties,
     * so an Image added to the interface needs a field, a property and, if the interface declares
     * one, a numbered function.
     */
    override val purchaseTileActiveMeditationImage get() = purchaseTileActiveMeditation

    /**
     * Res is the import alias for the app's generated R.drawable class, so Res.amazon_icon is the
     * integer id Android assigns to the drawable resource named amazon_icon. Renaming or deleting
     * that drawable removes the constant, and this line stops compiling. The object passes only
     * the id and the two integers, here 40 and 40, to Image. It does not load the drawable itself.
     */
    private val amazonIcon = Image(Res.amazon_icon, 40, 40)
    private val appleLoginIcon = Image(Res.apple_login_icon, 50, 50)
    private val appleLoginSmallIcon = Image(Res.apple_login_small_icon, 58, 58)
    private val boostHistoryIcon = Image(Res.boost_history_icon, 20, 20)
    private val boostIcon = Image(Res.boost_icon, 40, 40)
    private val boostNoCircleIcon = Image(Res.boost_no_circle_icon, 16, 16)
    private val cachedMedia = Image(Res.cached_media, 40, 40)
    private val card = Image(Res.card, 40, 40)
    /**
     * The cast fields form one family, all 50, 50: the connected image, four numbered connecting
     * frames from cast_connecting_0 to cast_connecting_3, and the not-connected image. Each has
     * its own drawable id.
     */
    private val castConnected = Image(Res.cast_connected, 50, 50)
    private val castConnecting0 = Image(Res.cast_connecting_0, 50, 50)
    private val castConnecting1 = Image(Res.cast_connecting_1, 50, 50)
    private val castConnecting2 = Image(Res.cast_connecting_2, 50, 50)
    private val castConnecting3 = Image(Res.cast_connecting_3, 50, 50)
    private val castNotConnected = Image(Res.cast_not_connected, 50, 50)
    /**
     * At 6, 6 this is the smallest pair in the object. Most icon fields use an equal pair, such as
     * 16, 16, 20, 20, 40, 40 or 50, 50.
     */
    private val categorySelectorActive = Image(Res.category_selector_active, 6, 6)
    private val checkIcon = Image(Res.check_icon, 50, 50)
    private val circuitsIcon = Image(Res.circuits_icon, 16, 16)
    private val closeIcon = Image(Res.close_icon, 50, 50)
    private val closedCaptionsIcon = Image(Res.closed_captions_icon, 50, 50)
    private val closedCaptionsOnIcon = Image(Res.closed_captions_on_icon, 50, 50)
    private val completionHistoryIcon = Image(Res.completion_history_icon, 16, 16)
    private val completionIcon = Image(Res.completion_icon, 20, 20)
    private val cooldownIcon = Image(Res.cooldown_icon, 16, 16)
    private val deleteHistory = Image(Res.delete_history, 40, 40)
    private val desktop = Image(Res.desktop, 40, 40)
    private val dollar = Image(Res.dollar, 40, 40)
    private val downArrowIcon = Image(Res.down_arrow_icon, 50, 50)
    private val download = Image(Res.download, 40, 40)
    private val downloadFilledBadge = Image(Res.download_filled_badge, 20, 20)
    private val downloadLineBadge = Image(Res.download_line_badge, 20, 20)
    private val email = Image(Res.email, 40, 40)
    private val facebook = Image(Res.facebook, 40, 40)
    private val facebookLoginIcon = Image(Res.facebook_login_icon, 50, 50)
    private val facebookLoginSmallIcon = Image(Res.facebook_login_small_icon, 58, 58)
    private val fitHeightIcon = Image(Res.fit_height_icon, 50, 50)
    private val fitWidthIcon = Image(Res.fit_width_icon, 50, 50)
    private val fullscreenIcon = Image(Res.fullscreen_icon, 50, 50)
    private val gearIcon = Image(Res.gear_icon, 50, 50)
    private val gift = Image(Res.gift, 40, 40)
    /**
     * goalArrow uses 10, 10 and goalSettings uses 19, 19. These are one-off pairs, so each field's
     * numbers must be set to match its own drawable rather than copied from a neighbour.
     */
    private val goalArrow = Image(Res.goal_arrow, 10, 10)
    private val goalSettings = Image(Res.goal_settings, 19, 19)
    private val googleLoginIcon = Image(Res.google_login_icon, 50, 50)
    private val googleLoginSmallIcon = Image(Res.google_login_small_icon, 58, 58)
    private val guidanceAmountIcon = Image(Res.guidance_amount_icon, 16, 16)
    private val heart = Image(Res.heart, 40, 40)
    private val heartBadge = Image(Res.heart_badge, 20, 20)
    private val heartIcon = Image(Res.heart_icon, 50, 50)
    private val historyIcon = Image(Res.history_icon, 50, 50)
    private val historyLinkBarre = Image(Res.history_link_barre, 16, 16)
    private val historyLinkHiit = Image(Res.history_link_hiit, 16, 16)
    private val historyLinkIntro = Image(Res.history_link_intro, 16, 16)
    private val historyLinkMeditation = Image(Res.history_link_meditation, 16, 16)
    private val historyLinkOriginal = Image(Res.history_link_original, 16, 16)
    private val historyLinkPrenatal = Image(Res.history_link_prenatal, 16, 16)
    private val historyLinkRunning = Image(Res.history_link_running, 16, 16)
    private val historyLinkSeven = Image(Res.history_link_seven, 16, 16)
    private val homeIcon = Image(Res.home_icon, 50, 50)
    private val infoIcon = Image(Res.info_icon, 16, 16)
    private val instagram = Image(Res.instagram, 40, 40)
    private val instructionIcon = Image(Res.instruction_icon, 40, 40)
    private val instructionNoCircleIcon = Image(Res.instruction_no_circle_icon, 16, 16)
    private val introCheckedIcon = Image(Res.intro_checked_icon, 50, 50)
    private val introCircleEmptyIcon = Image(Res.intro_circle_empty_icon, 60, 60)
    private val introCircleFilledIcon = Image(Res.intro_circle_filled_icon, 60, 60)
    /**
     * introDownArrowIcon is one of the few small icons whose two numbers differ (20, 40). Every
     * icon field above it uses an equal pair.
     */
    private val introDownArrowIcon = Image(Res.intro_down_arrow_icon, 20, 40)
    private val itunesIcon = Image(Res.itunes_icon, 40, 40)
    private val journeysIcon = Image(Res.journeys_icon, 50, 50)
    private val language = Image(Res.language, 40, 40)
    private val leftArrowGreyIcon = Image(Res.left_arrow_grey_icon, 50, 50)
    private val leftArrowIcon = Image(Res.left_arrow_icon, 50, 50)
    private val lengthHistoryIcon = Image(Res.length_history_icon, 20, 20)
    private val lengthIcon = Image(Res.length_icon, 40, 40)
    private val lengthNoCircleIcon = Image(Res.length_no_circle_icon, 16, 16)
    private val levelHistoryIcon = Image(Res.level_history_icon, 20, 20)
    private val levelIcon = Image(Res.level_icon, 40, 40)
    private val levelNoCircleIcon = Image(Res.level_no_circle_icon, 16, 16)
    private val link = Image(Res.link, 40, 40)
    private val lock = Image(Res.lock, 40, 40)
    private val logoutIcon = Image(Res.logout_icon, 50, 50)
    private val longestSilenceIcon = Image(Res.longest_silence_icon, 16, 16)
    private val menuIcon = Image(Res.menu_icon, 50, 50)
    private val menuLinkBarre = Image(Res.menu_link_barre, 40, 40)
    private val menuLinkGeneric = Image(Res.menu_link_generic, 40, 40)
    private val menuLinkHiit = Image(Res.menu_link_hiit, 40, 40)
    private val menuLinkIntro = Image(Res.menu_link_intro, 40, 40)
    private val menuLinkMeditation = Image(Res.menu_link_meditation, 40, 40)
    private val menuLinkOriginal = Image(Res.menu_link_original, 40, 40)
    private val menuLinkPrenatal = Image(Res.menu_link_prenatal, 40, 40)
    private val menuLinkRunning = Image(Res.menu_link_running, 40, 40)
    private val menuLinkSeven = Image(Res.menu_link_seven, 40, 40)
    private val menuLinkWebVersion = Image(Res.menu_link_web_version, 40, 40)
    private val minusFocused = Image(Res.minus_focused, 18, 18)
    private val minusIcon = Image(Res.minus_icon, 40, 40)
    private val mirrorIcon = Image(Res.mirror_icon, 50, 50)
    private val musicNoCircleIcon = Image(Res.music_no_circle_icon, 16, 16)
    /**
     * The onboarding progress fields share 10, 10. Only the drawable id tells the active and
     * inactive states apart.
     */
    private val onboardingProgressActive = Image(Res.onboarding_progress_active, 10, 10)
    private val onboardingProgressInactive = Image(Res.onboarding_progress_inactive, 10, 10)
    private val paceHistoryIcon = Image(Res.pace_history_icon, 20, 20)
    private val paceIcon = Image(Res.pace_icon, 40, 40)
    private val paceNoCircleIcon = Image(Res.pace_no_circle_icon, 16, 16)
    private val pauseIcon = Image(Res.pause_icon, 50, 50)
    private val pauseIconGrey = Image(Res.pause_icon_grey, 50, 50)
    private val playIcon = Image(Res.play_icon, 50, 50)
    private val playIconGrey = Image(Res.play_icon_grey, 50, 50)
    private val playStoreIcon = Image(Res.play_store_icon, 40, 40)
    private val plusIcon = Image(Res.plus_icon, 40, 40)
    private val plusUnfocused = Image(Res.plus_unfocused, 18, 18)
    private val poseList = Image(Res.pose_list, 40, 40)
    private val proIcon = Image(Res.pro_icon, 50, 50)
    private val promotion = Image(Res.promotion, 40, 40)
    /**
     * Purchase tiles come as an active and an inactive field per category, all with 34, 34, each
     * from its own drawable. Adding a category means adding two resources and two fields here.
     */
    private val purchaseTileActiveBarre = Image(Res.purchase_tile_active_barre, 34, 34)
    private val purchaseTileActiveHiit = Image(Res.purchase_tile_active_hiit, 34, 34)
    private val purchaseTileActiveMeditation = Image(Res.purchase_tile_active_meditation, 34, 34)
    private val purchaseTileActiveOriginal = Image(Res.purchase_tile_active_original, 34, 34)
    private val purchaseTileActivePrenatal = Image(Res.purchase_tile_active_prenatal, 34, 34)
    private val purchaseTileActiveRunning = Image(Res.purchase_tile_active_running, 34, 34)
    private val purchaseTileActiveSeven = Image(Res.purchase_tile_active_seven, 34, 34)
    private val purchaseTileInactiveBarre = Image(Res.purchase_tile_inactive_barre, 34, 34)
    private val purchaseTileInactiveHiit = Image(Res.purchase_tile_inactive_hiit, 34, 34)
    private val purchaseTileInactiveMeditation = Image(Res.purchase_tile_inactive_meditation, 34, 34)
    private val purchaseTileInactiveOriginal = Image(Res.purchase_tile_inactive_original, 34, 34)
    private val purchaseTileInactivePrenatal = Image(Res.purchase_tile_inactive_prenatal, 34, 34)
    private val purchaseTileInactiveRunning = Image(Res.purchase_tile_inactive_running, 34, 34)
    private val purchaseTileInactiveSeven = Image(Res.purchase_tile_inactive_seven, 34, 34)
    private val renewal = Image(Res.renewal, 40, 40)
    private val rightArrowIcon = Image(Res.right_arrow_icon, 50, 50)
    private val savasanaIcon = Image(Res.savasana_icon, 40, 40)
    private val savasanaNoCircleIcon = Image(Res.savasana_no_circle_icon, 16, 16)
    private val settingsCheckmark = Image(Res.settings_checkmark, 40, 40)
    private val settingsLeftArrow = Image(Res.settings_left_arrow, 40, 40)
    private val settingsLogout = Image(Res.settings_logout, 40, 40)
    private val settingsMusic = Image(Res.settings_music, 40, 40)
    private val settingsPencil = Image(Res.settings_pencil, 40, 40)
    private val settingsPlan = Image(Res.settings_plan, 40, 40)
    private val settingsRightArrow = Image(Res.settings_right_arrow, 40, 40)
    private val settingsShare = Image(Res.settings_share, 40, 40)
    private val settingsTrash = Image(Res.settings_trash, 40, 40)
    private val shoppingCart = Image(Res.shopping_cart, 40, 40)
    private val skipIcon = Image(Res.skip_icon, 50, 50)
    private val skipIconOutline = Image(Res.skip_icon_outline, 50, 50)
    private val spotifyIcon = Image(Res.spotify_icon, 40, 40)
    private val stepBackwardIcon = Image(Res.step_backward_icon, 50, 50)
    private val stepForwardIcon = Image(Res.step_forward_icon, 50, 50)
    private val support = Image(Res.support, 40, 40)
    private val themeIcon = Image(Res.theme_icon, 16, 16)
    /**
     * The thumbs fields use 42, 42. The plain and selected looks are separate drawables
     * (thumbs_up, thumbs_up_selected and the thumbs_down pair) rather than one image changed at
     * run time.
     */
    private val thumbsDown = Image(Res.thumbs_down, 42, 42)
    private val thumbsDownSelected = Image(Res.thumbs_down_selected, 42, 42)
    private val thumbsUp = Image(Res.thumbs_up, 42, 42)
    private val thumbsUpSelected = Image(Res.thumbs_up_selected, 42, 42)
    private val timeIcon = Image(Res.time_icon, 20, 20)
    private val toggleDisabled = Image(Res.toggle_disabled, 50, 50)
    private val toggleEnabled = Image(Res.toggle_enabled, 50, 50)
    private val trimesterIcon = Image(Res.trimester_icon, 16, 16)
    private val typeHistoryIcon = Image(Res.type_history_icon, 20, 20)
    private val typeIcon = Image(Res.type_icon, 40, 40)
    private val typeNoCircleIcon = Image(Res.type_no_circle_icon, 16, 16)
    private val upArrowIcon = Image(Res.up_arrow_icon, 50, 50)
    private val video = Image(Res.video, 40, 40)
    private val videoNoCircleIcon = Image(Res.video_no_circle_icon, 16, 16)
    private val voiceIcon = Image(Res.voice_icon, 40, 40)
    private val voiceNoCircleIcon = Image(Res.voice_no_circle_icon, 16, 16)
    private val volumeIcon = Image(Res.volume_icon, 50, 50)
    private val volumeIconBlack = Image(Res.volume_icon_black, 50, 50)
    private val warmupIcon = Image(Res.warmup_icon, 16, 16)
    /**
     * From here the fields are the large images. Selector backgrounds share 435, 812, loading
     * frames use 812, 456, and a few use one-off pairs. Nothing in this object scales, checks or
     * compares these numbers; they reach Image exactly as written.
     */
    private val categorySelectorBackground = Image(Res.category_selector_background, 435, 812)
    private val circuitsSelectorBackground = Image(Res.circuits_selector_background, 435, 812)
    private val cooldownSelectorBackground = Image(Res.cooldown_selector_background, 435, 812)
    private val coreLevelSelectorBackground = Image(Res.core_level_selector_background, 435, 812)
    private val focusAreaSelectorBackground = Image(Res.focus_area_selector_background, 435, 812)
    private val guidanceAmountSelectorBackground = Image(Res.guidance_amount_selector_background, 435, 812)
    private val intervalLengthSelectorBackground = Image(Res.interval_length_selector_background, 435, 812)
    /**
     * launchScreen uses 375, 667, a pair no other field shares.
     */
    private val launchScreen = Image(Res.launch_screen, 375, 667)
    private val lengthSelectorBackground = Image(Res.length_selector_background, 435, 812)
    private val levelSelectorBackground = Image(Res.level_selector_background, 435, 812)
    /**
     * The eight loading frames differ only in their drawable id, loading_1 to loading_8. All are
     * built with 812, 456, the reverse orientation of the 435, 812 selector backgrounds.
     */
    private val loading1 = Image(Res.loading_1, 812, 456)
    private val loading2 = Image(Res.loading_2, 812, 456)
    private val loading3 = Image(Res.loading_3, 812, 456)
    private val loading4 = Image(Res.loading_4, 812, 456)
    private val loading5 = Image(Res.loading_5, 812, 456)
    private val loading6 = Image(Res.loading_6, 812, 456)
    private val loading7 = Image(Res.loading_7, 812, 456)
    private val loading8 = Image(Res.loading_8, 812, 456)
    /**
     * login uses 456, 812 and membership uses 457, 812. The first numbers differ by one, so these
     * two fields are written separately rather than sharing one pair.
     */
    private val login = Image(Res.login, 456, 812)
    private val longestSilenceSelectorBackground = Image(Res.longest_silence_selector_background, 435, 812)
    private val lowerBodyLevelSelectorBackground = Image(Res.lower_body_level_selector_background, 435, 812)
    private val membership = Image(Res.membership, 457, 812)
    private val paceSelectorBackground = Image(Res.pace_selector_background, 435, 812)
    private val playlistTypeSelectorBackground = Image(Res.playlist_type_selector_background, 435, 812)
    private val recoveryLengthSelectorBackground = Image(Res.recovery_length_selector_background, 435, 812)
    private val savasanaLengthSelectorBackground = Image(Res.savasana_length_selector_background, 435, 812)
    /**
     * The numbered start fields from start_1 to start_8 use the same 435, 812 pair as the selector
     * backgrounds. Only the drawable id distinguishes them.
     */
    private val start1 = Image(Res.start_1, 435, 812)
    private val start2 = Image(Res.start_2, 435, 812)
    private val start3 = Image(Res.start_3, 435, 812)
    private val start4 = Image(Res.start_4, 435, 812)
    private val start5 = Image(Res.start_5, 435, 812)
    private val start6 = Image(Res.start_6, 435, 812)
    private val start7 = Image(Res.start_7, 435, 812)
    private val start8 = Image(Res.start_8, 435, 812)
    private val trimesterSelectorBackground = Image(Res.trimester_selector_background, 435, 812)
    private val upperBodyLevelSelectorBackground = Image(Res.upper_body_level_selector_background, 435, 812)
    private val verbositySelectorBackground = Image(Res.verbosity_selector_background, 435, 812)
    private val visualTypeSelectorBackground = Image(Res.visual_type_selector_background, 435, 812)
    private val voiceActorSelectorBackground = Image(Res.voice_actor_selector_background, 435, 812)
    private val warmupSelectorBackground = Image(Res.warmup_selector_background, 435, 812)
    /**
     * loginLogo uses 132, 24. Apart from the loading frames, it is the only field whose first
     * number is larger than its second.
     */
    private val loginLogo = Image(Res.login_logo, 132, 24)
    private val notificationIcon = Image(Res.notification_icon, 48, 48)
    /**
     * The sequence play and pause icons and the skip backward and forward fields share 65, 65.
     * They are separate drawables from play_icon and pause_icon, which use 50, 50, so the two
     * play/pause sets never share an Image.
     */
    private val sequencePauseIcon = Image(Res.sequence_pause_icon, 65, 65)
    private val sequencePlayIcon = Image(Res.sequence_play_icon, 65, 65)
    private val skipBackward = Image(Res.skip_backward, 65, 65)
    private val skipForward = Image(Res.skip_forward, 65, 65)
    /**
     * sliderThumbIcon (40, 40) and smallSliderThumbIcon (16, 16) come from different drawables.
     * The small one is its own resource, not a scaled copy.
     */
    private val sliderThumbIcon = Image(Res.slider_thumb_icon, 40, 40)
    private val smallSliderThumbIcon = Image(Res.small_slider_thumb_icon, 16, 16)

    /**
     * The numbered accessors of CommonImages and MobileImages, each one of the images above.
     */
    override fun imageA0() = voiceNoCircleIconImage
    /**
     * Every function in this block returns one of the named properties, so a call runs function,
     * then getter, then private field. For example, imageB0() yields loading8Image, which returns
     * loading8, which is Image(Res.loading_8, 812, 456). The functions follow the order of the
     * properties at the top, from imageA0 with the first property to imageLowerA1 with the last.
     */
    override fun imageB0() = loading8Image
    override fun imageC0() = loading1Image
    override fun imageD0() = sequencePlayIconImage
    override fun imageE0() = renewalImage
    override fun imageF0() = plusUnfocusedImage
    override fun imageG0() = loading4Image
    override fun imageH0() = longestSilenceSelectorBackgroundImage
    override fun imageI0() = membershipImage
    override fun imageJ0() = onboardingProgressActiveImage
    override fun imageK0() = facebookImage
    override fun imageL0() = visualTypeSelectorBackgroundImage
    override fun imageM0() = minusFocusedImage
    override fun imageN0() = settingsLeftArrowImage
    override fun imageO0() = purchaseTileInactiveBarreImage
    /**
     * imageP1 and, two lines down, imageR1 break the run of 0 suffixes. The image a name returns
     * is fixed only by its body, not by the letter or digit in the name. Changing a body changes
     * what every caller of that name receives.
     */
    override fun imageP1() = playIconImage
    override fun imageQ0() = onboardingProgressInactiveImage
    override fun imageR1() = coreLevelSelectorBackgroundImage
    override fun imageS0() = historyLinkSevenImage
    override fun imageT0() = purchaseTileActiveHiitImage
    override fun imageU0() = intervalLengthSelectorBackgroundImage
    override fun imageV0() = menuLinkWebVersionImage
    override fun imageW0() = purchaseTileActiveRunningImage
    override fun imageX0() = completionIconImage
    override fun imageY0() = stepForwardIconImage
    override fun imageZ0() = downArrowIconImage
    /**
     * The Lower names here alternate between 0 and 1 suffixes. imageLowerB1() gives
     * levelNoCircleIconImage, which resolves to Image(Res.level_no_circle_icon, 16, 16).
     */
    override fun imageLowerA0() = trimesterSelectorBackgroundImage
    override fun imageLowerB0() = lowerBodyLevelSelectorBackgroundImage
    override fun imageLowerB1() = levelNoCircleIconImage
    override fun imageLowerC0() = savasanaNoCircleIconImage
    override fun imageLowerC1() = start6Image
    override fun imageLowerD0() = loading7Image
    override fun imageLowerD1() = purchaseTileActiveBarreImage
    override fun imageLowerE0() = settingsTrashImage
    override fun imageLowerE1() = spotifyIconImage
    override fun imageLowerF0() = historyIconImage
    override fun imageLowerF1() = lengthNoCircleIconImage
    override fun imageLowerG0() = historyLinkMeditationImage
    override fun imageLowerG1() = loginLogoImage
    override fun imageLowerH0() = loginImage
    override fun imageLowerH1() = start4Image
    override fun imageLowerI0() = purchaseTileInactiveRunningImage
    override fun imageLowerI1() = toggleDisabledImage
    override fun imageLowerJ0() = closeIconImage
    override fun imageLowerJ1() = googleLoginSmallIconImage
    override fun imageLowerK0() = levelSelectorBackgroundImage
    override fun imageLowerK1() = skipForwardImage
    override fun imageLowerL0() = volumeIconBlackImage
    override fun imageLowerL1() = categorySelectorBackgroundImage
    override fun imageLowerM0() = menuLinkIntroImage
    override fun imageLowerM1() = goalSettingsImage
    override fun imageLowerN0() = cooldownIconImage
    override fun imageLowerN1() = skipBackwardImage
    override fun imageLowerO0() = settingsLogoutImage
    override fun imageLowerO1() = recoveryLengthSelectorBackgroundImage
    override fun imageLowerP0() = historyLinkOriginalImage
    override fun imageLowerP1() = start1Image
    override fun imageLowerQ0() = stepBackwardIconImage
    override fun imageLowerQ1() = dollarImage
    override fun imageLowerR0() = loading2Image
    override fun imageLowerR1() = historyLinkHiitImage
    override fun imageLowerS0() = historyLinkRunningImage
    override fun imageLowerS1() = verbositySelectorBackgroundImage
    override fun imageLowerT0() = longestSilenceIconImage
    override fun imageLowerT1() = loading5Image
    override fun imageLowerU0() = warmupIconImage
    override fun imageLowerU1() = linkImage
    override fun imageLowerV0() = musicNoCircleIconImage
    override fun imageLowerV1() = gearIconImage
    override fun imageLowerW0() = promotionImage
    override fun imageLowerW1() = settingsCheckmarkImage
    override fun imageLowerX0() = historyLinkPrenatalImage
    override fun imageLowerX1() = instagramImage
    override fun imageLowerY0() = trimesterIconImage
    override fun imageLowerY1() = sequencePauseIconImage
    override fun imageLowerZ0() = supportImage
    override fun imageLowerZ1() = facebookLoginSmallIconImage
    /**
     * The unsuffixed names start here, interleaved with suffix-1 names. imageA() returns
     * toggleEnabledImage, which is Image(Res.toggle_enabled, 50, 50).
     */
    override fun imageA() = toggleEnabledImage
    override fun imageA1() = poseListImage
    override fun imageB1() = menuLinkGenericImage
    override fun imageC() = videoNoCircleIconImage
    override fun imageC1() = deleteHistoryImage
    override fun imageD() = start5Image
    override fun imageD1() = shoppingCartImage
    override fun imageE() = languageImage
    override fun imageE1() = cooldownSelectorBackgroundImage
    override fun imageF() = start3Image
    override fun imageF1() = emailImage
    override fun imageG() = voiceActorSelectorBackgroundImage
    override fun imageG1() = instructionNoCircleIconImage
    override fun imageH() = playlistTypeSelectorBackgroundImage
    override fun imageH1() = circuitsIconImage
    override fun imageI() = skipIconImage
    override fun imageI1() = start8Image
    override fun imageJ() = skipIconOutlineImage
    override fun imageJ1() = itunesIconImage
    override fun imageK() = infoIconImage
    override fun imageK1() = pauseIconImage
    override fun imageL() = settingsPencilImage
    override fun imageL1() = menuLinkSevenImage
    override fun imageM() = menuLinkPrenatalImage
    override fun imageM1() = proIconImage
    override fun imageN() = menuLinkMeditationImage
    override fun imageN1() = heartImage
    override fun imageO() = guidanceAmountSelectorBackgroundImage
    override fun imageO1() = purchaseTileInactiveMeditationImage
    override fun imageP() = typeNoCircleIconImage
    override fun imageQ() = menuIconImage
    override fun imageQ1() = heartBadgeImage
    override fun imageR() = lengthSelectorBackgroundImage
    /**
     * imageS() returns castConnecting0Image and so reaches Image(Res.cast_connecting_0, 50, 50).
     * The next line's imageS1() lands on a settings image instead, so neighbouring names do not
     * imply related images.
     */
    override fun imageS() = castConnecting0Image
    override fun imageS1() = settingsPlanImage
    override fun imageT() = castNotConnectedImage
    override fun imageT1() = settingsRightArrowImage
    override fun imageU() = menuLinkBarreImage
    override fun imageV() = leftArrowIconImage
    override fun imageW() = homeIconImage
    override fun imageX() = boostNoCircleIconImage
    override fun imageY() = menuLinkRunningImage
    override fun imageZ() = settingsMusicImage
    /**
     * imageLowerA() returns savasanaLengthSelectorBackgroundImage, one of the 435, 812
     * backgrounds. imageLowerA1(), at the end of the block, returns a 34, 34 purchase tile.
     */
    override fun imageLowerA() = savasanaLengthSelectorBackgroundImage
    override fun imageLowerB() = giftImage
    override fun imageLowerC() = menuLinkHiitImage
    override fun imageLowerD() = historyLinkBarreImage
    override fun imageLowerE() = loading6Image
    override fun imageLowerF() = purchaseTileInactiveOriginalImage
    override fun imageLowerG() = goalArrowImage
    override fun imageLowerH() = paceNoCircleIconImage
    override fun imageLowerI() = upperBodyLevelSelectorBackgroundImage
    override fun imageLowerJ() = settingsShareImage
    override fun imageLowerK() = warmupSelectorBackgroundImage
    override fun imageLowerL() = paceSelectorBackgroundImage
    override fun imageLowerM() = categorySelectorActiveImage
    override fun imageLowerN() = historyLinkIntroImage
    override fun imageLowerO() = lockImage
    override fun imageLowerP() = loading3Image
    override fun imageLowerQ() = menuLinkOriginalImage
    override fun imageLowerR() = cardImage
    override fun imageLowerS() = circuitsSelectorBackgroundImage
    override fun imageLowerT() = guidanceAmountIconImage
    override fun imageLowerU() = focusAreaSelectorBackgroundImage
    override fun imageLowerV() = castConnectedImage
    override fun imageLowerW() = purchaseTileInactiveHiitImage
    override fun imageLowerX() = start2Image
    override fun imageLowerY() = start7Image
    override fun imageLowerZ() = rightArrowIconImage
    /**
     * The last four functions break the letter runs (imageB, imageP0, imageR0, imageLowerA1).
     * Their bodies still return the final entries of the named list. For example, imageR0() gives
     * amazonIconImage, built from Res.amazon_icon with 40, 40.
     */
    override fun imageB() = journeysIconImage
    override fun imageP0() = purchaseTileActiveOriginalImage
    override fun imageR0() = amazonIconImage
    /**
     * Both this function and purchaseTileActiveMeditationImage end at the same field,
     * Image(Res.purchase_tile_active_meditation, 34, 34). A caller using either route gets the
     * identical instance.
     */
    override fun imageLowerA1() = purchaseTileActiveMeditationImage
}
