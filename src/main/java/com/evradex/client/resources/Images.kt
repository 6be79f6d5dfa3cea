package com.evradex.client.resources

import com.evradex.client.singleton.activity

/**
 * Image resources, delegated to the current activity's mobile images.
 */
object Images : CommonImages, MobileImages {

    /**
     * Read once, when Images is first accessed. A later change to activity.images is not
     * seen by any accessor below.
     */
    private val mobileImages: MobileImages = activity.images

    /**
     * Every override forwards unchanged to the same-named member of mobileImages and adds no
     * caching or fallback. A member added to CommonImages or MobileImages needs a forwarding line
     * here, since an object must implement every abstract member. Listing CommonImages beside
     * MobileImages changes nothing, because MobileImages already extends it.
     */
    override val toggleEnabledImage: Image get() = mobileImages.toggleEnabledImage
    override val voiceNoCircleIconImage: Image get() = mobileImages.voiceNoCircleIconImage
    override val poseListImage: Image get() = mobileImages.poseListImage
    override val journeysIconImage: Image get() = mobileImages.journeysIconImage
    override val loading8Image: Image get() = mobileImages.loading8Image
    override val menuLinkGenericImage: Image get() = mobileImages.menuLinkGenericImage
    override val videoNoCircleIconImage: Image get() = mobileImages.videoNoCircleIconImage
    override val loading1Image: Image get() = mobileImages.loading1Image
    override val deleteHistoryImage: Image get() = mobileImages.deleteHistoryImage
    override val start5Image: Image get() = mobileImages.start5Image
    override val sequencePlayIconImage: Image get() = mobileImages.sequencePlayIconImage
    override val shoppingCartImage: Image get() = mobileImages.shoppingCartImage
    override val languageImage: Image get() = mobileImages.languageImage
    override val renewalImage: Image get() = mobileImages.renewalImage
    override val cooldownSelectorBackgroundImage: Image get() = mobileImages.cooldownSelectorBackgroundImage
    override val start3Image: Image get() = mobileImages.start3Image
    override val plusUnfocusedImage: Image get() = mobileImages.plusUnfocusedImage
    override val emailImage: Image get() = mobileImages.emailImage
    override val voiceActorSelectorBackgroundImage: Image get() = mobileImages.voiceActorSelectorBackgroundImage
    override val loading4Image: Image get() = mobileImages.loading4Image
    override val instructionNoCircleIconImage: Image get() = mobileImages.instructionNoCircleIconImage
    override val playlistTypeSelectorBackgroundImage: Image get() = mobileImages.playlistTypeSelectorBackgroundImage
    override val longestSilenceSelectorBackgroundImage: Image get() = mobileImages.longestSilenceSelectorBackgroundImage
    override val circuitsIconImage: Image get() = mobileImages.circuitsIconImage
    override val skipIconImage: Image get() = mobileImages.skipIconImage
    override val membershipImage: Image get() = mobileImages.membershipImage
    override val start8Image: Image get() = mobileImages.start8Image
    override val skipIconOutlineImage: Image get() = mobileImages.skipIconOutlineImage
    override val onboardingProgressActiveImage: Image get() = mobileImages.onboardingProgressActiveImage
    override val itunesIconImage: Image get() = mobileImages.itunesIconImage
    override val infoIconImage: Image get() = mobileImages.infoIconImage
    override val facebookImage: Image get() = mobileImages.facebookImage
    override val pauseIconImage: Image get() = mobileImages.pauseIconImage
    override val settingsPencilImage: Image get() = mobileImages.settingsPencilImage
    override val visualTypeSelectorBackgroundImage: Image get() = mobileImages.visualTypeSelectorBackgroundImage
    override val menuLinkSevenImage: Image get() = mobileImages.menuLinkSevenImage
    override val menuLinkPrenatalImage: Image get() = mobileImages.menuLinkPrenatalImage
    override val minusFocusedImage: Image get() = mobileImages.minusFocusedImage
    override val proIconImage: Image get() = mobileImages.proIconImage
    override val menuLinkMeditationImage: Image get() = mobileImages.menuLinkMeditationImage
    override val settingsLeftArrowImage: Image get() = mobileImages.settingsLeftArrowImage
    override val heartImage: Image get() = mobileImages.heartImage
    override val guidanceAmountSelectorBackgroundImage: Image get() = mobileImages.guidanceAmountSelectorBackgroundImage
    override val purchaseTileInactiveBarreImage: Image get() = mobileImages.purchaseTileInactiveBarreImage
    override val purchaseTileInactiveMeditationImage: Image get() = mobileImages.purchaseTileInactiveMeditationImage
    override val typeNoCircleIconImage: Image get() = mobileImages.typeNoCircleIconImage
    override val purchaseTileActiveOriginalImage: Image get() = mobileImages.purchaseTileActiveOriginalImage
    override val playIconImage: Image get() = mobileImages.playIconImage
    override val menuIconImage: Image get() = mobileImages.menuIconImage
    override val onboardingProgressInactiveImage: Image get() = mobileImages.onboardingProgressInactiveImage
    override val heartBadgeImage: Image get() = mobileImages.heartBadgeImage
    override val lengthSelectorBackgroundImage: Image get() = mobileImages.lengthSelectorBackgroundImage
    override val amazonIconImage: Image get() = mobileImages.amazonIconImage
    override val coreLevelSelectorBackgroundImage: Image get() = mobileImages.coreLevelSelectorBackgroundImage
    override val castConnecting0Image: Image get() = mobileImages.castConnecting0Image
    override val historyLinkSevenImage: Image get() = mobileImages.historyLinkSevenImage
    override val settingsPlanImage: Image get() = mobileImages.settingsPlanImage
    override val castNotConnectedImage: Image get() = mobileImages.castNotConnectedImage
    override val purchaseTileActiveHiitImage: Image get() = mobileImages.purchaseTileActiveHiitImage
    override val settingsRightArrowImage: Image get() = mobileImages.settingsRightArrowImage
    override val menuLinkBarreImage: Image get() = mobileImages.menuLinkBarreImage
    override val intervalLengthSelectorBackgroundImage: Image get() = mobileImages.intervalLengthSelectorBackgroundImage
    override val leftArrowIconImage: Image get() = mobileImages.leftArrowIconImage
    override val menuLinkWebVersionImage: Image get() = mobileImages.menuLinkWebVersionImage
    override val homeIconImage: Image get() = mobileImages.homeIconImage
    override val purchaseTileActiveRunningImage: Image get() = mobileImages.purchaseTileActiveRunningImage
    override val boostNoCircleIconImage: Image get() = mobileImages.boostNoCircleIconImage
    override val completionIconImage: Image get() = mobileImages.completionIconImage
    override val menuLinkRunningImage: Image get() = mobileImages.menuLinkRunningImage
    override val stepForwardIconImage: Image get() = mobileImages.stepForwardIconImage
    override val settingsMusicImage: Image get() = mobileImages.settingsMusicImage
    override val downArrowIconImage: Image get() = mobileImages.downArrowIconImage
    override val savasanaLengthSelectorBackgroundImage: Image get() = mobileImages.savasanaLengthSelectorBackgroundImage
    override val trimesterSelectorBackgroundImage: Image get() = mobileImages.trimesterSelectorBackgroundImage
    override val purchaseTileActiveMeditationImage: Image get() = mobileImages.purchaseTileActiveMeditationImage
    override val giftImage: Image get() = mobileImages.giftImage
    override val lowerBodyLevelSelectorBackgroundImage: Image get() = mobileImages.lowerBodyLevelSelectorBackgroundImage
    override val levelNoCircleIconImage: Image get() = mobileImages.levelNoCircleIconImage
    override val menuLinkHiitImage: Image get() = mobileImages.menuLinkHiitImage
    override val savasanaNoCircleIconImage: Image get() = mobileImages.savasanaNoCircleIconImage
    override val start6Image: Image get() = mobileImages.start6Image
    override val historyLinkBarreImage: Image get() = mobileImages.historyLinkBarreImage
    override val loading7Image: Image get() = mobileImages.loading7Image
    override val purchaseTileActiveBarreImage: Image get() = mobileImages.purchaseTileActiveBarreImage
    override val loading6Image: Image get() = mobileImages.loading6Image
    override val settingsTrashImage: Image get() = mobileImages.settingsTrashImage
    override val spotifyIconImage: Image get() = mobileImages.spotifyIconImage
    override val purchaseTileInactiveOriginalImage: Image get() = mobileImages.purchaseTileInactiveOriginalImage
    override val historyIconImage: Image get() = mobileImages.historyIconImage
    override val lengthNoCircleIconImage: Image get() = mobileImages.lengthNoCircleIconImage
    override val goalArrowImage: Image get() = mobileImages.goalArrowImage
    override val historyLinkMeditationImage: Image get() = mobileImages.historyLinkMeditationImage
    override val loginLogoImage: Image get() = mobileImages.loginLogoImage
    override val paceNoCircleIconImage: Image get() = mobileImages.paceNoCircleIconImage
    override val loginImage: Image get() = mobileImages.loginImage
    override val start4Image: Image get() = mobileImages.start4Image
    override val upperBodyLevelSelectorBackgroundImage: Image get() = mobileImages.upperBodyLevelSelectorBackgroundImage
    override val purchaseTileInactiveRunningImage: Image get() = mobileImages.purchaseTileInactiveRunningImage
    override val toggleDisabledImage: Image get() = mobileImages.toggleDisabledImage
    override val settingsShareImage: Image get() = mobileImages.settingsShareImage
    override val closeIconImage: Image get() = mobileImages.closeIconImage
    override val googleLoginSmallIconImage: Image get() = mobileImages.googleLoginSmallIconImage
    override val warmupSelectorBackgroundImage: Image get() = mobileImages.warmupSelectorBackgroundImage
    override val levelSelectorBackgroundImage: Image get() = mobileImages.levelSelectorBackgroundImage
    override val skipForwardImage: Image get() = mobileImages.skipForwardImage
    override val paceSelectorBackgroundImage: Image get() = mobileImages.paceSelectorBackgroundImage
    override val volumeIconBlackImage: Image get() = mobileImages.volumeIconBlackImage
    override val categorySelectorBackgroundImage: Image get() = mobileImages.categorySelectorBackgroundImage
    override val categorySelectorActiveImage: Image get() = mobileImages.categorySelectorActiveImage
    override val menuLinkIntroImage: Image get() = mobileImages.menuLinkIntroImage
    override val goalSettingsImage: Image get() = mobileImages.goalSettingsImage
    override val historyLinkIntroImage: Image get() = mobileImages.historyLinkIntroImage
    override val cooldownIconImage: Image get() = mobileImages.cooldownIconImage
    override val skipBackwardImage: Image get() = mobileImages.skipBackwardImage
    override val lockImage: Image get() = mobileImages.lockImage
    override val settingsLogoutImage: Image get() = mobileImages.settingsLogoutImage
    override val recoveryLengthSelectorBackgroundImage: Image get() = mobileImages.recoveryLengthSelectorBackgroundImage
    override val loading3Image: Image get() = mobileImages.loading3Image
    override val historyLinkOriginalImage: Image get() = mobileImages.historyLinkOriginalImage
    override val start1Image: Image get() = mobileImages.start1Image
    override val menuLinkOriginalImage: Image get() = mobileImages.menuLinkOriginalImage
    override val stepBackwardIconImage: Image get() = mobileImages.stepBackwardIconImage
    override val dollarImage: Image get() = mobileImages.dollarImage
    override val cardImage: Image get() = mobileImages.cardImage
    override val loading2Image: Image get() = mobileImages.loading2Image
    override val historyLinkHiitImage: Image get() = mobileImages.historyLinkHiitImage
    override val circuitsSelectorBackgroundImage: Image get() = mobileImages.circuitsSelectorBackgroundImage
    override val historyLinkRunningImage: Image get() = mobileImages.historyLinkRunningImage
    override val verbositySelectorBackgroundImage: Image get() = mobileImages.verbositySelectorBackgroundImage
    override val guidanceAmountIconImage: Image get() = mobileImages.guidanceAmountIconImage
    override val longestSilenceIconImage: Image get() = mobileImages.longestSilenceIconImage
    override val loading5Image: Image get() = mobileImages.loading5Image
    override val focusAreaSelectorBackgroundImage: Image get() = mobileImages.focusAreaSelectorBackgroundImage
    override val warmupIconImage: Image get() = mobileImages.warmupIconImage
    override val linkImage: Image get() = mobileImages.linkImage
    override val castConnectedImage: Image get() = mobileImages.castConnectedImage
    override val musicNoCircleIconImage: Image get() = mobileImages.musicNoCircleIconImage
    override val gearIconImage: Image get() = mobileImages.gearIconImage
    override val purchaseTileInactiveHiitImage: Image get() = mobileImages.purchaseTileInactiveHiitImage
    override val promotionImage: Image get() = mobileImages.promotionImage
    override val settingsCheckmarkImage: Image get() = mobileImages.settingsCheckmarkImage
    override val start2Image: Image get() = mobileImages.start2Image
    override val historyLinkPrenatalImage: Image get() = mobileImages.historyLinkPrenatalImage
    override val instagramImage: Image get() = mobileImages.instagramImage
    override val start7Image: Image get() = mobileImages.start7Image
    override val trimesterIconImage: Image get() = mobileImages.trimesterIconImage
    override val sequencePauseIconImage: Image get() = mobileImages.sequencePauseIconImage
    override val rightArrowIconImage: Image get() = mobileImages.rightArrowIconImage
    override val supportImage: Image get() = mobileImages.supportImage
    override val facebookLoginSmallIconImage: Image get() = mobileImages.facebookLoginSmallIconImage
}
