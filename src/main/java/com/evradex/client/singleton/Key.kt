/*
 * Gives each stored value a typed identifier: every subclass pairs a fixed string with the value
 * type T, so code that reads or writes through a key gets the type from the key itself. Singleton
 * objects name single values. The classes at the end build their string by appending an argument,
 * giving one key per id or index.
 */
package com.evradex.client.singleton

import com.evradex.client.api.SettingSelectorType

/**
 * Because T is declared out, a Key<Boolean> can be passed where a Key<Any> is expected. The
 * private constructor leaves the nested subclasses as the only possible keys.
 */
sealed class Key<out T> private constructor(val key: String) {
    object AcceptedHealthWaiver : Key<Boolean>("acceptedHealthWaiver")
    object DisplayEnglishNames : Key<Boolean>("displayEnglishNames")
    object DisplaySanskritNames : Key<Boolean>("displaySanskritNames")
    object ShowSubtitles : Key<Boolean>("showSubtitles")
    object ShowOverlay : Key<Boolean>("showOverlay")
    object ShowCountdown : Key<Boolean>("showCountdown")
    object KeepTimelineVisible : Key<Boolean>("keepTimelineVisible")
    object ShowPosesOnTimeline : Key<Boolean>("showPosesOnTimeline")
    object MirrorVideo : Key<Boolean>("mirrorVideo")
    object VideoQualityId : Key<Int>("videoQualityId")
    object AudioBalance : Key<Double>("audioBalance")
    object StartNumViews : Key<Int>("startNumViews")
    object LoadingNumViews : Key<Int>("loadingNumViews")
    object FirstDayOfWeekId : Key<Int>("firstDayOfWeekId")
    object WeeklyGoal : Key<Int>("weeklyGoal")
    object StatTypeId : Key<Int>("statTypeId")
    object MixOnlyGroup : Key<Int>("mixOnlyGroup")
    /**
     * The string is mixSelectedPreset, not the object name, and only the string identifies the
     * value.
     */
    object MixPreset : Key<Int>("mixSelectedPreset")
    object CustomMix : Key<Boolean>("customMix")
    object Cred : Key<String>("cred")
    object Manifest : Key<String>("manifestJson5.3")
    object Language : Key<String>("language")
    object LinkedSequenceId : Key<String>("linkedSequenceId")
    object LinkedPracticeId : Key<String>("linkedPracticeId")
    object PendingRequestIds : Key<List<String>>("pendingRequestIds")
    object LengthOptionIds : Key<List<Int>>("lengthOptionIds")
    object RecentSettingSelectors : Key<List<SettingSelectorType>>("recentSettingSelectors")

    /**
     * These are plain classes, so two instances built from the same argument are different objects
     * and only their key strings match, e.g. SequenceSetting(3).key is sequenceSetting3.
     */
    class PendingRequest(id: String) : Key<String>("pendingRequest$id")
    class SequenceSetting(i: Int) : Key<Int>("sequenceSetting$i")
    class MixGroupAmount(i: Int) : Key<Int>("mixGroupAmount$i")
    class MixSubgroupEnabled(i: Int) : Key<Boolean>("mixSubgroupEnabled$i")
}
