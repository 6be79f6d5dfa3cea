/*
 * Drives the mix settings screen: each action writes through SequenceSettings, then refresh
 * re-fetches length options, records the mix selector as recent outside onboarding, and redraws
 * the view. Groups, presets and subgroups come from the manifest and are filtered by the ids of
 * the current mix config, which is looked up anew on every access. The only state held here is
 * selectedGroup, the expanded group whose subgroups are shown, and choosing a preset clears it.
 * Passing an onboarding index and count together switches to onboarding mode, which changes
 * whether finishing or going back pops the screen.
 */
package com.evradex.client.controllers

import com.evradex.client.SequenceSettings
import com.evradex.client.ViewController
import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.manifest
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.views.MixView
import kotlin.math.roundToInt

class MixViewController(
    val selectorItem: SettingSelectorItem,
    val onboardingIndex: Int? = null,
    val onboardingCount: Int? = null,
    private val onFinishFn: () -> Unit = {},
) : ViewController() {
    override val view = MixView(this)

    init {
        // onboardingIndex and onboardingCount must be both null or both set.
        check((onboardingIndex == null) == (onboardingCount == null))
        // Runs after view is created above, because Kotlin runs property initializers and init
        // blocks in declaration order.
        refresh()
    }

    private var selectedGroup: MixGroup? = null

    private fun refresh() {
        SequenceSettings.fetchLengthOptions()
        // The selector is only recorded as recent when this screen is opened outside onboarding.
        if (!isOnboardingStep()) SequenceSettings.addRecentSelector(SettingSelectorType.MIX)
        view.refresh()
    }

    // Looked up on every access and asserted non-null, so every caller throws if SequenceSettings
    // has no mix config.
    private val mixConfig: MixConfig
        get() = SequenceSettings.findMixConfig()!!

    val selectorItems: List<SettingSelectorItem>
        get() = manifest.equipmentSelectorItems.filter {
            // Only equipment selectors with exactly two options are listed, matching the on/off
            // mapping to option ids 1 and 0 used by setSelectorOption and isSelectorEnabled.
            SequenceSettings.getOptions(it.type).size == 2
        }

    val groups: List<MixGroup>
        get() = manifest.mixGroups.filter {
            it.id in mixConfig.groupIds
        }

    val presets: List<MixPreset>
        get() = manifest.mixPresets.filter {
            it.id in mixConfig.presetIds
        }

    // Rounds the group's amount to the nearest slider step and converts it back to a percent
    private fun calculateRoundedPercent(id: Int): Int {
        // Example: amount 37 with 4 increments gives exact 1.48, which rounds to 1, and 1 * 100 /
        // 4 returns 25; integer division truncates when 100 is not a multiple of the increment
        // count.
        val exact = SequenceSettings.getMixGroupAmount(id) / 100.0 * manifest.mixGroupNumIncrements
        return (exact.roundToInt() * 100) / manifest.mixGroupNumIncrements
    }

    // region view model

    fun finish() {
        onFinishFn()
        // During onboarding the caller owns navigation, so only onFinishFn runs.
        if (!isOnboardingStep()) App.popViewController()
    }

    fun setSelectorOption(type: SettingSelectorType, enabled: Boolean) {
        SequenceSettings.setSelection(type, if (enabled) 1 else 0, false)
        refresh()
    }

    fun isSelectorEnabled(type: SettingSelectorType): Boolean {
        return SequenceSettings.getResolvedOptionId(type) == 1
    }

    fun getGroupPercent(group: MixGroup): Int {
        return calculateRoundedPercent(group.id)
    }

    fun isGroupInMix(group: MixGroup): Boolean {
        return SequenceSettings.getMixOnlyGroupId(mixConfig) == group.id
    }

    fun setGroupAmount(group: MixGroup, amount: Int, onlyGroup: Boolean) {
        // A zero amount is refused when every other group in the config already rounds to zero
        // percent, so the mix cannot end up with all groups at zero.
        if (amount == 0 && mixConfig.groupIds.all { it == group.id || calculateRoundedPercent(it) == 0 }) {
            return
        }

        SequenceSettings.setMixGroupAmount(group.id, amount)
        // A false onlyGroup clears any only-group setting, even one that names a different group.
        SequenceSettings.setMixOnlyGroup(if (onlyGroup) group.id else null)
        Logger.logEventWithProperties("mix_set_group_amount", mapOf(
            "groupId" to group.id,
            "amount" to amount,
            "only" to onlyGroup,
        ))
        refresh()
    }

    fun isGroupAllowed(group: MixGroup): Boolean {
        // True when the group rounds to zero, or when some other group is the only group; a group
        // with a nonzero percent and no only-group returns false.
        return calculateRoundedPercent(group.id) == 0 || SequenceSettings.getMixOnlyGroupId(mixConfig)?.let { it != group.id } == true
    }

    fun isOnboardingStep() = onboardingIndex != null

    fun isSelectedGroup(group: MixGroup): Boolean {
        return selectedGroup == group
    }

    fun toggleGroup(group: MixGroup) {
        // Groups without subgroups never become selected, so the view has nothing to expand for
        // them.
        if (!hasSubgroups(group)) return
        selectedGroup = if (isSelectedGroup(group)) null else group
        view.refresh()
    }

    // Subgroup ids that SequenceSettings cannot resolve are dropped, and order follows
    // mixConfig.subgroupIds.
    fun getSubgroups(group: MixGroup) = mixConfig.subgroupIds.mapNotNull(SequenceSettings::findMixSubgroup).filter { it.groupId == group.id }

    fun hasSubgroups(group: MixGroup) = getSubgroups(group).isNotEmpty()

    fun isPresetSelected(preset: MixPreset): Boolean {
        return SequenceSettings.findSelectedPreset(mixConfig)?.id == preset.id
    }

    fun selectPreset(preset: MixPreset) {
        // Reselecting the current preset is skipped, so it neither clears selectedGroup nor
        // refreshes.
        if (isPresetSelected(preset)) return
        selectedGroup = null
        SequenceSettings.applyPreset(preset)
        refresh()
    }

    fun isSubgroupEnabled(subgroup: MixSubgroup): Boolean {
        return SequenceSettings.isMixSubgroupEnabled(subgroup.id)
    }

    fun toggleSubgroup(subgroup: MixSubgroup) {
        val subgroupsInGroup = manifest.mixSubgroups.filter { it.id in mixConfig.subgroupIds && it.groupId == subgroup.groupId }
        // Returns when the toggle would leave the group with no enabled subgroup: the lambda
        // matches the toggled subgroup only if it is now disabled, and the others only if they are
        // enabled. Example: with A on and B off, toggling A matches nothing and returns.
        if (subgroupsInGroup.none { (it == subgroup) == !isSubgroupEnabled(it) }) return
        SequenceSettings.setMixSubgroupEnabled(subgroup.id, !isSubgroupEnabled(subgroup))
        Logger.logEventWithProperties("mix_toggle_subgroup", mapOf(
            "subgroupId" to subgroup.id,
            "enabled" to isSubgroupEnabled(subgroup)
        ))
        refresh()
    }

    override fun onBackPressed() {
        // As an onboarding step, back pops without running onFinishFn, but finish runs it and leaves
        // popping to the caller.
        if (isOnboardingStep()) {
            App.popViewController()
        } else {
            finish()
        }
    }
    // endregion
}
