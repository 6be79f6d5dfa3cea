/*
 * Holds one settings entry as a serializable response: its id, selector type, labels, default id
 * and options.
 */
package com.evradex.client.api

/**
 * Every property has a default, so decoding still succeeds when a field is absent from the
 * payload.
 */
@kotlinx.serialization.Serializable
public data class SettingNode(
    public val id: Int = 0,
    public val selectorType: SettingSelectorType = SettingSelectorType.CATEGORY,
    public val groupLabels: List<String>? = null,
    public val doesNotAffectLengths: Boolean = false,
    public val defaultId: Int? = null,
    public val options: List<SettingOption> = emptyList()
) : Response
