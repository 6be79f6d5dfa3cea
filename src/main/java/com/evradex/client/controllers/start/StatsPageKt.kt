package com.evradex.client.controllers.start

import com.evradex.client.YearMonth
import com.evradex.client.YearMonthDay
import com.evradex.client.views.start.StatsPageView

/**
 * Set once from today's date when first loaded and never reset afterwards.
 */
internal var month: YearMonth = YearMonthDay.today().toYearMonth()

internal lateinit var statsPageView: StatsPageView

/**
 * All app types are shown until turned off.
 */
internal var showAllAppTypes: Boolean = true
