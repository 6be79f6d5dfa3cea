/*
 * Loads one Typeface per FontWeight from the asset "<fontName>.ttf" when this file is first used.
 */
package com.evradex.client

import android.graphics.Typeface
import com.evradex.FontWeight
import com.evradex.client.singleton.activity

/**
 * Built once from activity.assets, so the activity must exist before any typeface is requested.
 */
private val typefaces: Map<FontWeight, Typeface> =
    FontWeight.values().associateWith {
        Typeface.createFromAsset(
            activity.assets,
            "${it.fontName}.ttf",
        )!!
    }

/**
 * Every FontWeight value is a key in the map, so this lookup always finds an entry.
 */
fun FontWeight.getTypeface() = typefaces[this]!!
