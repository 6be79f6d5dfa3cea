/*
 * Cast forwards state reads and playback commands to CastHelper and remembers the last cast and
 * player states in top-level vars, so each callback notifies the event handler only when the value
 * has really changed. A load request that arrives before there is a connected session with a media
 * client is parked in pendingLoadParams and retried after every detected change. prevCastState is
 * a lateinit var, so init must set it from the current state before onCastStateChanged first
 * compares against it.
 */
package com.evradex.client.singleton

import com.evradex.Duration

/** Interface between the client and {@link CastHelper} */
object Cast : SharedCastInterface {
	private val helper = CastHelper

	override val state: CastState get() = helper.state
	override var eventHandler: CastEventHandler?
		get() = helper.eventHandler
		set(value) {
			helper.eventHandler = value
		}
	override val playerState: PlayerState get() = helper.playerState

	override val position: Duration? get() = helper.position

	override val deviceName: String? get() = helper.deviceName

	fun isConnectedOrConnecting(): Boolean = setOf(CastState.CONNECTING, CastState.CONNECTED).contains(state)

	/**
	 * True only when leaving CONNECTING or CONNECTED for NO_DEVICES_AVAILABLE or NOT_CONNECTED;
	 * for example, CONNECTED to NOT_CONNECTED is true, but CONNECTING to CONNECTED is false.
	 */
	fun isConnectionLost(oldState: CastState, newState: CastState): Boolean = setOf(
		CastState.CONNECTING, CastState.CONNECTED,
	).contains(oldState) && setOf(CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED).contains(newState)

	fun isConnectionStarted(oldState: CastState, newState: CastState): Boolean = setOf(
		CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED,
	).contains(oldState) && setOf(CastState.CONNECTING, CastState.CONNECTED).contains(newState)

	init {
		prevCastState = state
	}

	fun load(loadParams: LoadParams) {
		// Clearing first lets a retry pass the parked params back in, so they are either loaded or
		// parked again, never left stale after a successful load.
		pendingLoadParams = null
		if (state == CastState.CONNECTED && helper.canLoadMedia) {
			helper.loadMedia(loadParams)
		} else {
			pendingLoadParams = loadParams
		}
	}

	fun onCastStateChanged() {
		if (prevCastState != state) {
			eventHandler?.onCastStateChanged(prevCastState, state)
			prevCastState = state
			// The retry runs after the handler has seen the new state.
			pendingLoadParams?.let(::load)
		}
	}

	fun onPlayerStateChanged() {
		if (playerState != prevPlayerState) {
			prevPlayerState = playerState
			// A playback that finished or failed ends the whole cast session, before the handler
			// is told.
			if (helper.idleReason in setOf(IdleReason.FINISHED, IdleReason.ERROR)) {
				endSession()
			}
			eventHandler?.onPlayerStateChanged()
			pendingLoadParams?.let(::load)
		}
	}

	override fun play(): Unit = helper.play()

	override fun pause(): Unit = helper.pause()

	override fun seek(duration: Duration?): Unit = helper.seek(duration)

	override fun endSession(): Unit = helper.endSession()
}

/** Outgoing load request before it can be acted on, set to null when cast is ready to offer it. */
var pendingLoadParams: LoadParams? = null

lateinit var prevCastState: CastState

var prevPlayerState: PlayerState? = null
