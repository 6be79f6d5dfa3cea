package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

// Bullet followed by the text presentation selector, so it is not drawn as an emoji
val bullet = "•\uFE0E"

/**
 * Exhaustive when with no else: a new AppType fails to compile until it gets an image here, and
 * likewise in displayName, icon and shortName.
 */
val AppType.image
    get() =
        when (this) {
            AppType.ORIGINAL -> Images.historyLinkOriginalImage
            AppType.INTRO -> Images.historyLinkIntroImage
            AppType.HIIT -> Images.historyLinkHiitImage
            AppType.BARRE -> Images.historyLinkBarreImage
            AppType.SEVEN -> Images.historyLinkSevenImage
            AppType.PRENATAL -> Images.historyLinkPrenatalImage
            AppType.MEDITATION -> Images.historyLinkMeditationImage
            AppType.RUNNING -> Images.historyLinkRunningImage
        }

/**
 * Full names; shortName differs from this only for PRENATAL.
 */
val AppType.displayName
    get() =
        when (this) {
            AppType.ORIGINAL -> Strings.originalName()
            AppType.INTRO -> Strings.introName()
            AppType.HIIT -> Strings.hiitName()
            AppType.BARRE -> Strings.barreName()
            AppType.SEVEN -> Strings.sevenName()
            AppType.PRENATAL -> Strings.prenatalName()
            AppType.MEDITATION -> Strings.meditationName()
            AppType.RUNNING -> Strings.runningName()
        }

val AppType.icon
    get() =
        when (this) {
            AppType.ORIGINAL -> Images.menuLinkOriginalImage
            AppType.INTRO -> Images.menuLinkIntroImage
            AppType.HIIT -> Images.menuLinkHiitImage
            AppType.BARRE -> Images.menuLinkBarreImage
            AppType.SEVEN -> Images.menuLinkSevenImage
            AppType.PRENATAL -> Images.menuLinkPrenatalImage
            AppType.MEDITATION -> Images.menuLinkMeditationImage
            AppType.RUNNING -> Images.menuLinkRunningImage
        }

/**
 * Types without their own art share one: length-like types use lengthImage, body-area levels use
 * levelImage, and several fall back to defaultSettingImage.
 */
val SettingSelectorType.image: Image
    get() =
        when (this) {
            SettingSelectorType.LENGTH -> Images.lengthNoCircleIconImage
            SettingSelectorType.CATEGORY -> Images.typeNoCircleIconImage
            SettingSelectorType.LEVEL -> Images.levelNoCircleIconImage
            SettingSelectorType.SAVASANA_LENGTH -> Images.savasanaNoCircleIconImage
            SettingSelectorType.MIX -> Images.boostNoCircleIconImage
            SettingSelectorType.INTERVAL_LENGTH -> Images.lengthNoCircleIconImage
            SettingSelectorType.RECOVERY_LENGTH -> Images.lengthNoCircleIconImage
            SettingSelectorType.UPPER_BODY_LEVEL -> Images.levelNoCircleIconImage
            SettingSelectorType.LOWER_BODY_LEVEL -> Images.levelNoCircleIconImage
            SettingSelectorType.CORE_LEVEL -> Images.levelNoCircleIconImage
            SettingSelectorType.VOICE_ACTOR -> Images.voiceNoCircleIconImage
            SettingSelectorType.PACE -> Images.paceNoCircleIconImage
            SettingSelectorType.PLAYLIST_TYPE -> Images.musicNoCircleIconImage
            SettingSelectorType.VERBOSITY -> Images.instructionNoCircleIconImage
            SettingSelectorType.GUIDANCE_AMOUNT -> Images.guidanceAmountIconImage
            SettingSelectorType.LONGEST_SILENCE -> Images.longestSilenceIconImage
            SettingSelectorType.TRIMESTER -> Images.trimesterIconImage
            SettingSelectorType.CIRCUITS -> Images.circuitsIconImage
            SettingSelectorType.WARMUP -> Images.warmupIconImage
            // Sun salutations and the breath exercise both reuse the warmup image.
            SettingSelectorType.SUN_SALUTATIONS -> Images.warmupIconImage
            SettingSelectorType.COOLDOWN -> Images.cooldownIconImage
            SettingSelectorType.BREATH_EXERCISE -> Images.warmupIconImage
            SettingSelectorType.VIDEO_MODEL -> Images.videoNoCircleIconImage
            SettingSelectorType.MEDITATION_THEME -> Images.boostNoCircleIconImage
            SettingSelectorType.HAS_CHAIR -> Images.boostNoCircleIconImage
            SettingSelectorType.HAS_RESISTANCE_BANDS -> Images.boostNoCircleIconImage
            SettingSelectorType.HAS_DUMBBELLS -> Images.boostNoCircleIconImage
            SettingSelectorType.FOCUS_AREA -> Images.boostNoCircleIconImage
            // Distance unit reuses the pace image.
            SettingSelectorType.DISTANCE_UNIT -> Images.paceNoCircleIconImage
        }

/**
 * Same strings as displayName except PRENATAL, which uses a shorter variant; keep both in step
 * when an AppType is added.
 */
val AppType.shortName
    get() =
        when (this) {
            AppType.ORIGINAL -> Strings.originalName()
            AppType.INTRO -> Strings.introName()
            AppType.HIIT -> Strings.hiitName()
            AppType.BARRE -> Strings.barreName()
            AppType.SEVEN -> Strings.sevenName()
            AppType.PRENATAL -> Strings.prenatalShortName()
            AppType.MEDITATION -> Strings.meditationName()
            AppType.RUNNING -> Strings.runningName()
        }
