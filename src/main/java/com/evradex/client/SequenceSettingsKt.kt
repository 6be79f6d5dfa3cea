package com.evradex.client

import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.api.SettingSelectorType

var selectedId: Int? = null

/**
 * Both maps start empty and are shared by every user of this package.
 */
val nodesById = mutableMapOf<Int, SettingNode>()

val nodesByType = mutableMapOf<SettingSelectorType, SettingNode>()

var sections = emptyList<SettingSelectorSection>()
