/*
 * Keeps the user's sequence settings as a tree of setting nodes. Each node's selected option can
 * add child nodes, and the reachable nodes are flattened into caches keyed by selector type and by
 * id. Selections and mix values are stored in UserPrefs. Reads resolve a saved option against the
 * currently allowed options, falling back to the nearest length option, then the default, then the
 * first option. A selection change rebuilds the cache, reapplies the default preset, re-enables
 * fully disabled mix groups and then requests length options, whose response narrows the allowed
 * length ids. buildSettingsMap flattens resolved selections and mix values into the id-to-value
 * map sent with that request; the caches start empty, so refresh must run before any read.
 */
package com.evradex.client

import com.evradex.client.api.LengthOptionsRequest
import com.evradex.client.api.LengthOptionsResponse
import com.evradex.client.api.MixConfig
import com.evradex.client.api.MixGroup
import com.evradex.client.api.MixPreset
import com.evradex.client.api.MixSubgroup
import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorItem
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.UserPrefs
import kotlin.math.abs
import kotlin.random.Random

object SequenceSettings {
    /**
     * Tags the latest length request; responses carrying any other id are dropped, and it is reset
     * to null once the matching response is applied.
     */
    private var pendingLengthRequestId: Int? = null

    /**
     * Only items with more than one option, or a MIX item with a mix config, end up here;
     * rebuildCache replaces it.
     */
    private var sections: List<SettingSelectorSection> = emptyList()

    /**
     * Holds only nodes reachable through the currently selected options; when two nodes share a
     * selector type, the one written last by rebuildCache wins.
     */
    private val nodesByType: MutableMap<SettingSelectorType, SettingNode> = mutableMapOf()

    private val nodesById: MutableMap<Int, SettingNode> = mutableMapOf()

    private fun findNodeByType(type: SettingSelectorType): SettingNode? = nodesByType[type]

    private fun findNodeById(id: Int): SettingNode? = nodesById[id]

    /**
     * Only the LENGTH node is narrowed, to the ids stored by the last length response; an empty
     * stored list means no filter, so stored [2,3] over options 1..4 gives 2 and 3, while [] gives
     * all four.
     */
    private fun getFilteredOptions(node: SettingNode): List<SettingOption> {
        if (node.selectorType != SettingSelectorType.LENGTH) return node.options
        val filteredIds = UserPrefs.getIntList(Key.LengthOptionIds)
        if (filteredIds.isEmpty()) return node.options
        return node.options.filter { it.id in filteredIds }
    }

    /**
     * Resolution order is the saved id (or its nearest allowed length), then the node default
     * handled the same way, then the first allowed id; the result is null only when no option
     * passes the filter.
     */
    private fun resolveSelectedOptionId(node: SettingNode): Int? {
        val validIds = getFilteredOptions(node).map { it.id }
        if (validIds.isEmpty()) return null

        val allIds = node.options.map { it.id }
        val saved = UserPrefs.getInt(Key.SequenceSetting(node.id))
        val nearest = saved?.let { id -> nearestAllowedOption(validIds, node, allIds, savedId = id) }
        if (nearest != null) return nearest

        val saneDefault = node.defaultId?.let { id -> nearestAllowedOption(validIds, node, allIds, savedId = id) }
        return saneDefault ?: validIds.first()
    }

    /**
     * Keeps an allowed saved id; for LENGTH it picks the allowed id whose position in the full
     * list is closest, e.g. allIds [10,20,30,40], validIds [10,40], saved 30 at index 2 gives
     * distances 2 and 1, so 40; ties keep the earlier valid id.
     */
    private fun nearestAllowedOption(
        validIds: List<Int>,
        node: SettingNode,
        allIds: List<Int>,
        savedId: Int,
    ): Int? {
        if (savedId in validIds) return savedId
        if (node.selectorType != SettingSelectorType.LENGTH) return null
        val index = allIds.indexOf(savedId).takeIf { it >= 0 } ?: return null
        // The caller returns early on an empty validIds, so minByOrNull cannot yield null here.
        return validIds.minByOrNull { abs(allIds.indexOf(it) - index) }!!
    }

    private fun findSelectedOption(node: SettingNode): SettingOption? {
        val id = resolveSelectedOptionId(node) ?: return null
        // Searches all options, not the filtered list, but the resolved id always comes from the
        // filtered list.
        return node.options.find { it.id == id }
    }

    /** The node itself plus, recursively, the nodes under its selected option. */
    private fun collectNodes(node: SettingNode): List<SettingNode> =
        findSelectedOption(node)?.children?.flatMap { collectNodes(it) }.orEmpty() + node

    /**
     * Raw UserPrefs value for this selector type, ignoring any length filtering or defaults.
     */
    fun getSavedOptionId(type: SettingSelectorType): Int? {
        val node = findNodeByType(type) ?: return null
        return UserPrefs.getInt(Key.SequenceSetting(node.id))
    }

    /** Label of the selector item for this type. */
    fun getSelectedName(type: SettingSelectorType): String? = findSelectorItem(type)?.label

    /**
     * The cache is rebuilt first so that the preset lookup and the length request both see the
     * current node tree.
     */
    fun refresh() {
        rebuildCache()
        applyDefaultPreset()
        fetchLengthOptions()
    }

    fun setSelection(type: SettingSelectorType, optionId: Int, addToRecents: Boolean = true) {
        // Throws if the type is not among the cached nodes, i.e. not reachable through the current
        // selections.
        val settingId = findNodeByType(type)!!.id
        val node = findNodeById(settingId)!!
        if (addToRecents) addRecentSelector(node.selectorType)
        UserPrefs.setInt(Key.SequenceSetting(settingId), optionId)
        Logger.logEventWithProperties(
            "update_sequence_setting",
            mapOf(
                "selectorType" to node.selectorType,
                "type_id" to settingId,
                "optionId" to optionId,
            ),
        )
        // The new option may bring different child nodes, so the caches must be rebuilt before
        // presets and mix groups are reconsidered.
        rebuildCache()
        applyDefaultPreset()
        enableEmptyMixGroups()
        // Nodes flagged doesNotAffectLengths skip the length fetch here.
        if (!node.doesNotAffectLengths) fetchLengthOptions()
    }

    fun addRecentSelector(selectorType: SettingSelectorType) {
        // Moves the type to the front and drops its earlier entry, keeping the list unique and
        // most-recent-first; its length is not capped here.
        val recentSelectorTypes: MutableList<SettingSelectorType> =
            (listOf(selectorType) + UserPrefs.getSettingSelectorTypeList(Key.RecentSettingSelectors).filter { it != selectorType }).toMutableList()
        UserPrefs.setList(Key.RecentSettingSelectors, recentSelectorTypes)
    }

    // Global mix management

    fun setMixGroupAmount(
        id: Int,
        amount: Int,
    ) {
        UserPrefs.setInt(Key.MixGroupAmount(id), amount)
        // Any manual change marks the mix as custom, which hides the selected preset and stops
        // applyDefaultPreset from overwriting the user's values.
        UserPrefs.setBoolean(Key.CustomMix, true)
    }

    fun setMixOnlyGroup(groupId: Int?) {
        if (groupId == null) {
            UserPrefs.remove(Key.MixOnlyGroup)
        } else {
            Logger.logEventWithProperties("mix_only_selectoed", mapOf("groupId" to groupId))
            UserPrefs.setInt(Key.MixOnlyGroup, groupId)
        }
    }

    fun setMixSubgroupEnabled(
        id: Int,
        enabled: Boolean,
    ) {
        UserPrefs.setBoolean(Key.MixSubgroupEnabled(id), enabled)
        UserPrefs.setBoolean(Key.CustomMix, true)
    }

    fun applyPreset(preset: MixPreset) {
        Logger.logEventWithProperties(
            "mix_selected_preset",
            mapOf(
                "presetId" to preset.id,
            ),
        )
        // Throws when no cached node's selected option carries a mix config.
        val config = findMixConfig()!!
        UserPrefs.setInt(Key.MixPreset, preset.id)
        val enabledSubgroups = config.subgroupIds.filter { it in preset.mixSubgroupsEnabled }
        for (groupId in config.groupIds) {
            val groupEnabledSubgroups = enabledSubgroups.filter { findMixSubgroup(it)?.groupId == groupId }
            // A group receives the preset amount only if the preset enables at least one of its
            // subgroups, so amounts {1:60,2:40} with no enabled subgroup in group 2 store 0 for
            // group 2.
            val amount = if (groupEnabledSubgroups.isEmpty()) 0 else preset.mixGroupAmounts[groupId] ?: 0
            setMixGroupAmount(groupId, amount)
        }
        for (subgroupId in config.subgroupIds) {
            setMixSubgroupEnabled(subgroupId, subgroupId in enabledSubgroups)
        }
        // The only-group is taken from the raw preset amounts and set only when exactly one group
        // is positive, e.g. {1:100,2:0} gives group 1; otherwise it is removed.
        setMixOnlyGroup(config.groupIds.filter { (preset.mixGroupAmounts[it] ?: 0) > 0 }.singleOrNull())
        // Must come last, because the setters above each set CustomMix to true.
        UserPrefs.setBoolean(Key.CustomMix, false)
    }

    fun fetchLengthOptions() {
        // A later call overwrites the pending id, so an earlier response arriving afterwards is
        // discarded; a null response shows an alert and leaves the pending id unchanged.
        val requestId = Random.nextInt()
        pendingLengthRequestId = requestId
        Network.sendWithCallback(LengthOptionsRequest(buildSettingsMap())) { response ->
            when (response) {
                null -> App.alertMessage()
                else -> {
                    val parsed = LengthOptionsResponse.fromJson(response)
                    // Ignore responses to requests that have since been superseded
                    if (requestId != pendingLengthRequestId) return@sendWithCallback
                    pendingLengthRequestId = null
                    val type = SettingSelectorType.LENGTH
                    // The page is notified only if the new length filter changes which length
                    // option resolves as selected.
                    val before = getResolvedOptionId(type)
                    UserPrefs.setList(Key.LengthOptionIds, parsed.lengthOptionIds)
                    if (before != getResolvedOptionId(type)) NewPracticePage.onPageAppeared()
                }
            }
        }
    }

    // Global mix helpers

    fun findMixConfig(): MixConfig? = nodesById.values.firstNotNullOfOrNull { findSelectedOption(it)?.mixConfig }

    fun findMixGroup(id: Int): MixGroup? = manifest.mixGroups.firstOrNull { it.id == id }

    /**
     * A missing amount counts as 0, while a missing subgroup flag counts as enabled (see
     * isMixSubgroupEnabled).
     */
    fun getMixGroupAmount(id: Int): Int = UserPrefs.getInt(Key.MixGroupAmount(id)) ?: 0

    fun getMixOnlyGroupId(config: MixConfig): Int? {
        val groupId = UserPrefs.getInt(Key.MixOnlyGroup)
        // A stored only-group that is not part of this config is ignored rather than cleared.
        return groupId?.takeIf { it in config.groupIds }
    }

    fun findMixSubgroup(id: Int): MixSubgroup? = manifest.mixSubgroups.firstOrNull { it.id == id }

    fun isMixSubgroupEnabled(id: Int): Boolean = UserPrefs.getBoolean(Key.MixSubgroupEnabled(id)) ?: true

    // ================================================================================
    // Read API
    // ================================================================================

    fun getSelectorSections(): List<SettingSelectorSection> = sections

    fun getItemTitle(type: SettingSelectorType): String? = findSelectorItem(type)?.let { it.selectorTitle ?: it.label }

    fun getItemSubtitle(type: SettingSelectorType): String? = findSelectorItem(type)?.selectorSubtitle

    fun getSelectorTypes(): List<SettingSelectorType> = getSelectorSections().flatMap { it.items }.map { it.type }

    fun getOptionNames(type: SettingSelectorType): List<String>? = findNodeByType(type)?.groupLabels

    fun getOptions(type: SettingSelectorType): List<SettingOption> {
        val node = findNodeByType(type) ?: return emptyList()
        return getFilteredOptions(node)
    }

    fun formatOptionLabel(
        type: SettingSelectorType,
        option: SettingOption,
    ): String = when (type) {
        SettingSelectorType.LENGTH -> Strings.lengthLabel(option.label)
        else -> option.label
    }

    /**
     * @param count The top `count` recently used settings
     *
     * @return The top `count` recently used setting. If the user hasn't changed enough setting, the first several
     * settings are also included.
     */
    fun getRecentSelectorTypes(count: Int): List<SettingSelectorType> {
        // Recents are limited to the displayed types and padded in section order, e.g. count 3,
        // recents [B], displayed [A,B,C] gives [B,A,C].
        val typeCandidates = getSelectorTypes()

        val recentSelectorTypes: MutableList<SettingSelectorType> =
            UserPrefs.getSettingSelectorTypeList(Key.RecentSettingSelectors).filter { it in typeCandidates }.toMutableList()
        if (recentSelectorTypes.size < count) {
            recentSelectorTypes.addAll(
                typeCandidates.filterNot { it in recentSelectorTypes }.take(count - recentSelectorTypes.size),
            )
        }

        return recentSelectorTypes.take(count)
    }

    fun getResolvedOptionId(type: SettingSelectorType): Int? {
        val node = findNodeByType(type) ?: return null
        return resolveSelectedOptionId(node)
    }

    fun getDisplayValue(type: SettingSelectorType): String? {
        // MIX shows the preset label, else the only-group label, else the custom-mix text.
        if (type == SettingSelectorType.MIX) {
            val config = findMixConfig() ?: return null
            val preset = findSelectedPreset(config)
            if (preset != null) return preset.label

            return getMixOnlyGroupId(config)
                ?.let { id ->
                    val mixGroup = findMixGroup(id)!!
                    Strings.onlyGroupMix(mixGroup.label)
                }
                ?: Strings.customMix()
        }
        val node = findNodeByType(type) ?: return null
        val option = findSelectedOption(node) ?: return null
        return formatOptionLabel(node.selectorType, option)
    }

    fun getLengthLabel(): String? = findNodeByType(SettingSelectorType.LENGTH)?.let { findSelectedOption(it)?.label }

    /** The preset currently selected, or null if the user made changes that no longer match a preset. */
    fun findSelectedPreset(config: MixConfig): MixPreset? {
        // A custom mix hides any preset, and a stored preset id counts only if this config lists
        // it.
        val customMix = UserPrefs.getBoolean(Key.CustomMix) == true
        if (customMix) return null
        val presetId = UserPrefs.getInt(Key.MixPreset) ?: return null
        return if (presetId in config.presetIds) manifest.mixPresets.find { presetId == it.id } else null
    }

    fun buildSettingsMap(): Map<Int, Int> {
        // Maps each cached node id to its resolved option id; nodes with no allowed option are
        // left out.
        val selectors = nodesById
            .mapValues { resolveSelectedOptionId(it.value) }
            .filter { it.value != null }
            .mapValues { it.value!! }
        val mixConfig = findMixConfig()
        val mix = mixConfig?.let { config ->
            val onlyGroupId = getMixOnlyGroupId(config)
            (
                config.groupIds.associateWith { groupId ->
                    when {
                        // With an only-group, that group gets 100 and the others 0; without one,
                        // the stored amounts are used.
                        onlyGroupId == null -> getMixGroupAmount(groupId)
                        onlyGroupId == groupId -> 100
                        else -> 0
                    }
                } +
                    config.subgroupIds.associateWith { if (isMixSubgroupEnabled(it)) 1 else 0 } +
                    (UserPrefs.getInt(Key.MixPreset)?.let { mapOf(manifest.mixPresetTypeId to it) } ?: emptyMap()) +
                    UserPrefs.getBoolean(Key.CustomMix)?.let { mapOf(manifest.customMixTypeId to if (it) 1 else 0) }.orEmpty()
                )
        }.orEmpty()
        // Mix entries override selector entries that share a key.
        return selectors + mix
    }

    fun findSelectorItem(type: SettingSelectorType): SettingSelectorItem? {
        val item = getSelectorSections().flatMap { it.items }.find { it.type == type }
        if (item != null) return item
        // LENGTH falls back to the manifest item, because its item is hidden from sections when at
        // most one length option is allowed.
        if (type == SettingSelectorType.LENGTH) return manifest.lengthSelectorItem
        return null
    }

    private fun rebuildCache() {
        nodesById.clear()
        nodesByType.clear()
        // collectNodes lists children before their parent, so a parent overwrites a child of the
        // same selector type, and later roots overwrite earlier ones.
        manifest.settingRoots.forEach { root ->
            collectNodes(root).forEach {
                nodesByType[it.selectorType] = it
                nodesById[it.id] = it
            }
        }
        // Relies on the node maps filled just above, since getOptions reads nodesByType.
        fun SettingSelectorSection.getDisplaySectionItems(): List<SettingSelectorItem> =
            items.filter {
                when (it.type) {
                    SettingSelectorType.MIX -> findMixConfig() != null || getOptions(it.type).size > 1

                    else -> getOptions(it.type).size > 1
                }
            }
        val sectionsListDisplay: List<SettingSelectorSection> =
            manifest.selectorSections.map {
                SettingSelectorSection(it.title, it.getDisplaySectionItems())
            }.filter { it.items.isNotEmpty() }
        sections = sectionsListDisplay
        Logger.logEvent("sequence_settings_cached")
    }

    private fun applyDefaultPreset() {
        // Skips customized mixes; otherwise the stored preset is reapplied if this config still
        // lists it, else the first manifest preset the config lists, which throws if there is
        // none.
        if (UserPrefs.getBoolean(Key.CustomMix) == true) return
        val config = findMixConfig() ?: return
        val allPresets = manifest.mixPresets
        fun findValidPresets(): MixPreset? {
            val id = UserPrefs.getInt(Key.MixPreset)
            if (id == null || id !in config.presetIds) return null
            return allPresets.firstOrNull { id == it.id }
        }
        fun findFirstAvailablePreset(): MixPreset = allPresets.first { it.id in config.presetIds }
        applyPreset(findValidPresets() ?: findFirstAvailablePreset())
    }

    private fun enableEmptyMixGroups() {
        val config = findMixConfig() ?: return
        // Throws if a config subgroup id is missing from the manifest subgroups.
        val subgroupsByGroup = config.subgroupIds
            .groupBy { subgroupId ->
                findMixSubgroup(subgroupId)!!.groupId
            }
        for (groupId in config.groupIds) {
            // Groups with no subgroups in this config are skipped.
            val subgroupIds = subgroupsByGroup[groupId] ?: continue
            // A group whose subgroups are all disabled gets every subgroup re-enabled, which also
            // marks the mix as custom through setMixSubgroupEnabled.
            if (subgroupIds.none { isMixSubgroupEnabled(it) }) {
                Logger.logEventWithProperties(
                    "set_all_subgroups_enabled",
                    mapOf(
                        "groupId" to groupId,
                    ),
                )
                subgroupIds.forEach { subgroupId ->
                    setMixSubgroupEnabled(subgroupId, true)
                }
            }
        }
    }
}

var selectedId: Int? = null

val nodesById = mutableMapOf<Int, SettingNode>()

val nodesByType = mutableMapOf<SettingSelectorType, SettingNode>()

var sections = emptyList<SettingSelectorSection>()
