/*
 * Maps the AppType and SettingSelectorType enums to the pictures and text that represent them,
 * taken from the Images and Strings resources. Each getter is a `when` expression with no else
 * branch, so every value of the receiver type must have its own branch. A new constant therefore
 * stops compilation here until it is given one. The getters keep no state. Each read calls the
 * matching resource function again.
 */
package com.evradex.client

import com.evradex.client.api.AppType
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images

// Bullet followed by the text presentation selector, so it is not drawn as an emoji
val bullet = "•\uFE0E"

/**
 * The image for an app type, chosen per constant. Its type is inferred from the Images functions
 * and is not declared, unlike SettingSelectorType.image.
 */
val AppType.image
    get() =
        when (this) {
            AppType.ORIGINAL -> Images.originalImage()
            AppType.INTRO -> Images.introImage()
            AppType.HIIT -> Images.hiitImage()
            AppType.BARRE -> Images.barreImage()
            AppType.SEVEN -> Images.sevenImage()
            AppType.PRENATAL -> Images.prenatalImage()
            AppType.MEDITATION -> Images.meditationImage()
            AppType.RUNNING -> Images.runningImage()
        }

/**
 * The full name shown for an app type. It matches shortName for every constant except PRENATAL.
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

/**
 * The icon for an app type. It comes from a separate set of Images functions from the `image`
 * getter, so an app's icon and image can differ.
 */
val AppType.icon
    get() =
        when (this) {
            AppType.ORIGINAL -> Images.originalIcon()
            AppType.INTRO -> Images.introIcon()
            AppType.HIIT -> Images.hiitIcon()
            AppType.BARRE -> Images.barreIcon()
            AppType.SEVEN -> Images.sevenIcon()
            AppType.PRENATAL -> Images.prenatalIcon()
            AppType.MEDITATION -> Images.meditationIcon()
            AppType.RUNNING -> Images.runningIcon()
        }

/**
 * The image for a settings selector. Several selectors share one picture. LENGTH, INTERVAL_LENGTH
 * and RECOVERY_LENGTH all use lengthImage, and the four level selectors all use levelImage.
 */
val SettingSelectorType.image: Image
    get() =
        when (this) {
            SettingSelectorType.LENGTH -> Images.lengthImage()
            SettingSelectorType.CATEGORY -> Images.categoryImage()
            SettingSelectorType.LEVEL -> Images.levelImage()
            SettingSelectorType.SAVASANA_LENGTH -> Images.savasanaImage()
            // MIX has no picture of its own and falls back to the default setting image. So do
            // MEDITATION_THEME, the three HAS_ equipment flags and FOCUS_AREA.
            SettingSelectorType.MIX -> Images.defaultSettingImage()
            SettingSelectorType.INTERVAL_LENGTH -> Images.lengthImage()
            SettingSelectorType.RECOVERY_LENGTH -> Images.lengthImage()
            SettingSelectorType.UPPER_BODY_LEVEL -> Images.levelImage()
            SettingSelectorType.LOWER_BODY_LEVEL -> Images.levelImage()
            SettingSelectorType.CORE_LEVEL -> Images.levelImage()
            SettingSelectorType.VOICE_ACTOR -> Images.voiceImage()
            SettingSelectorType.PACE -> Images.paceImage()
            SettingSelectorType.PLAYLIST_TYPE -> Images.playlistImage()
            SettingSelectorType.VERBOSITY -> Images.verbosityImage()
            SettingSelectorType.GUIDANCE_AMOUNT -> Images.guidanceImage()
            SettingSelectorType.LONGEST_SILENCE -> Images.silenceImage()
            SettingSelectorType.TRIMESTER -> Images.trimesterImage()
            SettingSelectorType.CIRCUITS -> Images.circuitsImage()
            SettingSelectorType.WARMUP -> Images.warmupImage()
            // SUN_SALUTATIONS and BREATH_EXERCISE reuse the warmup picture, so all three look
            // alike in the selector list.
            SettingSelectorType.SUN_SALUTATIONS -> Images.warmupImage()
            SettingSelectorType.COOLDOWN -> Images.cooldownImage()
            SettingSelectorType.BREATH_EXERCISE -> Images.warmupImage()
            SettingSelectorType.VIDEO_MODEL -> Images.videoModelImage()
            SettingSelectorType.MEDITATION_THEME -> Images.defaultSettingImage()
            SettingSelectorType.HAS_CHAIR -> Images.defaultSettingImage()
            SettingSelectorType.HAS_RESISTANCE_BANDS -> Images.defaultSettingImage()
            SettingSelectorType.HAS_DUMBBELLS -> Images.defaultSettingImage()
            SettingSelectorType.FOCUS_AREA -> Images.defaultSettingImage()
            // DISTANCE_UNIT reuses the pace picture.
            SettingSelectorType.DISTANCE_UNIT -> Images.paceImage()
        }

/**
 * Same as displayName, except that PRENATAL uses prenatalShortName. For example, PRENATAL gives
 * Strings.prenatalShortName() here, while displayName gives Strings.prenatalName().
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
