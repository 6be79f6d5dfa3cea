package com.evradex.client.singleton

/** Outgoing load request before it can be acted on, set to null when cast is ready to offer it. */
var pendingLoadParams: LoadParams? = null

/**
 * Assigned in Cast's init; reading it before Cast is first used throws.
 */
lateinit var prevCastState: CastState

/**
 * Null until the first change, so the first player state always counts as new.
 */
var prevPlayerState: PlayerState? = null
