/*
 * Display strings for a yearly price and an optional monthly price.
 */
package com.evradex.client.controllers

public data class YearlyMonthlyPricePair(public val yearlyPriceString: String, public val monthlyPriceString: String?)
