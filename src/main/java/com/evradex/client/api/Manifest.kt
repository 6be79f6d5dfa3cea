/*
 * Holds the client's server-sent configuration: request and asset URL prefixes, screen and sign-in
 * display flags, page titles, playback and display defaults, the signed-in user's account state,
 * and catalogs of subscriptions, links, languages, video qualities, setting selectors and mix
 * groups and presets. Callers obtain an instance by passing JSON text to the companion's fromJson,
 * which decodes it with the shared JSON instance and the serializer generated for the class. After
 * decoding, receivingPromotionalEmails is the only property that can be reassigned; every other
 * property is read-only.
 */
package com.evradex.client.api

import com.evradex.Duration
import com.evradex.JSON
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * The serialization plugin generates the serializer, and every constructor parameter has a
 * default, so a key missing from the JSON takes that default rather than failing. For example,
 * "{}" decodes to a Manifest with all flags false, all counts and ids 0, all durations
 * Duration.zero, all lists empty, nullable fields null and defaultLanguage Language.ENGLISH.
 * Nullable fields keep an absent value (null) distinct from an empty one. Because this is a data
 * class, equals, hashCode and copy include the mutable receivingPromotionalEmails, so reassigning
 * it changes the instance's hash.
 */
@Serializable
data class Manifest(
    val requestUrls: RequestUrls = RequestUrls(),
    val artworkUrlPrefix: String = "",
    val poseImageUrlPrefix: String = "",
    val poseLibraryUrlPrefix: String = "",
    val showPosesOnTimeline: Boolean = false,
    val shareUrl: String? = null,
    val practiceFeedbackMessage: Message? = null,
    val menuContactMessage: Message? = null,
    val supportLink: Link? = null,
    val requiredUpdateMessage: Message? = null,
    val displayChangeLanguage: Boolean = false,
    val displayLoginOnStart: Boolean = false,
    val displayAppleSignInButton: Boolean = false,
    val displayGoogleSignInButton: Boolean = false,
    val displayFacebookSignInButton: Boolean = false,
    val displayEnterCode: Boolean = false,
    val displayMembershipOnStartClicked: Boolean = false,
    val displayLoginMenuButton: Boolean = false,
    val displayLogoutMenuButton: Boolean = false,
    val loginTitle: String? = null,
    val loginSubtitle: String? = null,
    val signUpTitle: String? = null,
    val signUpSubtitle: String? = null,
    val welcomeTitle: String? = null,
    val facebookLinked: Boolean = false,
    val googleLinked: Boolean = false,
    val appleLinked: Boolean = false,
    val hasPassword: Boolean = false,
    val displayNewPracticePage: Boolean = false,
    val displayHistoryPage: Boolean = false,
    val displayFavoritesPage: Boolean = false,
    val displayStatsPage: Boolean = false,
    val newPracticePageTitle: String = "",
    val historyPageTitle: String = "",
    val favoritesPageTitle: String = "",
    val statsPageTitle: String = "",
    val menuPageTitle: String = "",
    val castContentTitle: String = "",
    val defaultAudioBalance: Double = 0.0,
    val defaultShowOverlay: Boolean = false,
    val defaultKeepTimelineVisible: Boolean = false,
    val defaultShowCountdown: Boolean = false,
    val defaultShowSubtitles: Boolean = false,
    val defaultDisplayEnglishNames: Boolean = false,
    val defaultDisplaySanskritNames: Boolean = false,
    val pauseForSongLoading: Boolean = false,
    val rewindPerSongLeftLimit: Duration = Duration.zero,
    val globalSongRewindLimit: Duration = Duration.zero,
    val loadingMessages: List<String> = emptyList(),
    val loadingMessageStartTimes: List<Duration> = emptyList(),
    val subscriptions: List<Subscription> = emptyList(),
    val menuLinks: List<Link> = emptyList(),
    val giftLink: Link? = null,
    val facebookCommunityUrl: String? = null,
    val instagramUrl: String? = null,
    val membershipButtonText: String? = null,
    val userStartDateText: String? = null,
    val languageOptions: List<LanguageOption> = emptyList(),
    val defaultLanguage: Language = Language.ENGLISH,
    val videoQualities: List<VideoQuality> = emptyList(),
    val defaultVideoQualityId: Int = 0,
    val selectorSections: List<SettingSelectorSection> = emptyList(),
    val lengthSelectorItem: SettingSelectorItem? = null,
    val equipmentSelectorItems: List<SettingSelectorItem> = emptyList(),
    val settingRoots: List<SettingNode> = emptyList(),
    val mixGroups: List<MixGroup> = emptyList(),
    val mixSubgroups: List<MixSubgroup> = emptyList(),
    val mixPresets: List<MixPreset> = emptyList(),
    val mixGroupNumIncrements: Int = 0,
    val onboardingConfig: OnboardingConfig? = null,
    val cred: String? = null,
    val menuRestorePurchaseText: String? = null,
    val membershipConfig: MembershipConfig = MembershipConfig(),
    val sequenceIdToResume: String? = null,
    val offlineRequiresPro: Boolean = false,
    val hasProAccess: Boolean = false,
    val email: String? = null,
    val userId: String? = null,
    var receivingPromotionalEmails: Boolean = false,
    val webVersionUrl: String = "",
    val webVersionText: String = "",
    val appLinks: List<AppLink> = emptyList(),
    val historyDeepLinks: List<AppLink> = emptyList(),
    val pushNotificationOpenUrl: String? = null,
    val defaultFirstDayOfWeekIsMonday: Boolean = false,
    val numRecentSettingsToShow: Int = 0,
    val startScreenPrimaryMessages: List<String> = emptyList(),
    val startScreenSecondaryMessages: List<String> = emptyList(),
    val mixPresetTypeId: Int = 0,
    val customMixTypeId: Int = 0,
) : Response {
    // The companion makes decoding callable as Manifest.fromJson(text) without an existing
    // instance, and ties it to this class's generated serializer.
    companion object {
        /**
         * Uses the shared JSON instance, so its settings decide how keys the class does not
         * declare and other lenient cases are handled. Nothing here catches exceptions: input that
         * is not valid JSON, including an empty string, throws to the caller.
         */
        fun fromJson(jsonText: String): Manifest = JSON.decodeFromString<Manifest>(jsonText)
    }
}
