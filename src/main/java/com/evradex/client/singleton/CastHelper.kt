/*
 * CastHelper wraps the Google Cast framework. It takes the shared CastContext once and registers
 * itself as the cast state listener. It also translates the framework's integer codes into the
 * app's enums, and it throws on a code it does not know. Framework callbacks flow back into Cast:
 * a cast state change goes to Cast.onCastStateChanged, and a media status update goes to
 * Cast.onPlayerStateChanged. The session and media client are looked up afresh on every access, so
 * commands do nothing while no session exists.
 */
package com.evradex.client.singleton

import com.evradex.Duration
import com.evradex.seconds
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastState as GoogleCastState

/** Implementation of Chromecast messaging. Extends [RemoteMediaClient.Callback] and
 * implements [CastStateListener].
 * */
internal object CastHelper : RemoteMediaClient.Callback(), CastHelperInterface, CastStateListener {
	override var eventHandler: CastEventHandler? = null

	private val sessionContext = CastContext.getSharedInstance(activity)

	init {
		sessionContext.addCastStateListener(this)
	}

	/**
	 * Null whenever there is no current cast session, which makes every command below a no-op in
	 * that case.
	 */
	private val remoteMediaClient: RemoteMediaClient? get() = currentSession?.remoteMediaClient

	private val currentSession: CastSession? get() = sessionManager.currentCastSession

	private val sessionManager: SessionManager get() = sessionContext.sessionManager

	fun clearState() {
	}

	override fun play() {
		remoteMediaClient?.play()
	}

	override fun pause() {
		remoteMediaClient?.pause()
	}

	override fun seek(duration: Duration?) {
		duration?.let {
			// The position is passed in milliseconds; a null duration sends nothing.
			remoteMediaClient?.seek(MediaSeekOptions.Builder().setPosition(it.millis).build())
		}
	}

	override fun endSession() {
		// Passing true asks the receiver to stop casting as well as ending the local session.
		sessionManager.endCurrentSession(true)
	}

	/*  The following implements CastStateListener  */

	override fun onCastStateChanged(newState: Int) {
		// Registering on every state change attaches this callback to the media client of a newly
		// started session, so its status updates reach onStatusUpdated.
		remoteMediaClient?.registerCallback(this)
		Cast.onCastStateChanged()
	}

	/*  The following implements RemoteMediaClient.Callback  */

	override fun onStatusUpdated() {
		Cast.onPlayerStateChanged()
	}

	override val state: CastState
		get() = when (val castState = sessionContext.castState) {
			GoogleCastState.NO_DEVICES_AVAILABLE -> CastState.NO_DEVICES_AVAILABLE
			GoogleCastState.NOT_CONNECTED -> CastState.NOT_CONNECTED
			GoogleCastState.CONNECTING -> CastState.CONNECTING
			GoogleCastState.CONNECTED -> CastState.CONNECTED
			else -> error("unrecognized castState: $castState")
		}

	override val idleReason: IdleReason
		get() {
			val idleCode = remoteMediaClient?.mediaStatus?.idleReason
			return when (idleCode) {
				MediaStatus.IDLE_REASON_CANCELED -> IdleReason.CANCELLED
				MediaStatus.IDLE_REASON_INTERRUPTED -> IdleReason.INTERRUPTED
				MediaStatus.IDLE_REASON_FINISHED -> IdleReason.FINISHED
				MediaStatus.IDLE_REASON_ERROR -> IdleReason.ERROR
				// A missing client or media status counts as not idle, so Cast does not end the
				// session.
				MediaStatus.IDLE_REASON_NONE, null -> IdleReason.NOT_IDLE
				else -> error("IdleReason is an unrecognized int: $idleCode")
			}
		}

	override val playerState: PlayerState
		get() {
			val playerStateCode = remoteMediaClient?.playerState
			return when (playerStateCode) {
				// With no media client the player state is null and reads as NO_PLAYER.
				MediaStatus.PLAYER_STATE_UNKNOWN, null -> PlayerState.NO_PLAYER
				MediaStatus.PLAYER_STATE_IDLE -> PlayerState.NO_MEDIA
				MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.PLAYER_STATE_LOADING -> PlayerState.BUFFERING
				MediaStatus.PLAYER_STATE_PAUSED -> PlayerState.PAUSED
				MediaStatus.PLAYER_STATE_PLAYING -> PlayerState.PLAYING
				else -> error("PlayerState is an unrecognized int: $playerStateCode")
			}
		}

	override val position: Duration?
		get() = when (playerState) {
			// The stream position comes in milliseconds and becomes seconds; for example, 90500 ms
			// gives 90.5 seconds. Any state other than playing or paused yields null.
			PlayerState.PLAYING, PlayerState.PAUSED -> remoteMediaClient?.approximateStreamPosition?.div(
				1000.0,
			)?.seconds
			else -> null
		}

	override val deviceName: String?
		get() = currentSession?.castDevice?.friendlyName

	/**
	 * Cast checks this together with CONNECTED before it loads; otherwise it parks the request.
	 */
	override val canLoadMedia: Boolean
		get() = remoteMediaClient != null

	override fun loadMedia(load: LoadParams) {
		// The video is loaded as buffered MP4 with autoplay. Only after the receiver reports
		// success is the requested start time applied, and a null start time leaves playback at
		// the receiver's default.
		remoteMediaClient?.load(
			MediaLoadRequestData.Builder().setMediaInfo(
				MediaInfo.Builder(load.videoUrl).setContentType("video/mp4")
					.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build(),
			).setAutoplay(true).build(),
		)?.setResultCallback {
			if (it.status.isSuccess) {
				seek(load.playbackStartTime)
			}
		}
	}
}
