// Stand-in for the Google Cast framework (com.google.android.gms.cast.framework). No Cast device is
// ever found (NO_DEVICES_AVAILABLE) unless a test's own call connects a stand-in device with
// CastContext.connectDevice; the session's RemoteMediaClient then plays in place of the receiver.
package com.google.android.gms.cast.framework

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.RemoteMediaClient

object CastState {
    const val NO_DEVICES_AVAILABLE = 1
    const val NOT_CONNECTED = 2
    const val CONNECTING = 3
    const val CONNECTED = 4
}

fun interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}

class CastContext private constructor() {
    val sessionManager = SessionManager(this)

    var castState = CastState.NO_DEVICES_AVAILABLE
        private set

    private val listeners = mutableListOf<CastStateListener>()

    fun addCastStateListener(listener: CastStateListener) {
        listeners += listener
    }

    /** A test's own call: a session to the stand-in device starts. */
    fun connectDevice(device: CastDevice) {
        sessionManager.currentCastSession = CastSession(device)
        changeState(CastState.CONNECTED)
    }

    internal fun changeState(state: Int) {
        castState = state
        listeners.toList().forEach { it.onCastStateChanged(state) }
    }

    companion object {
        private val instance = CastContext()

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext = instance
    }
}

class SessionManager internal constructor(private val castContext: CastContext) {
    var currentCastSession: CastSession? = null
        internal set

    /** The device stays found, so the state becomes NOT_CONNECTED. */
    fun endCurrentSession(stopCasting: Boolean) {
        val session = currentCastSession ?: return
        if (stopCasting) session.remoteMediaClient?.stop()
        currentCastSession = null
        castContext.changeState(CastState.NOT_CONNECTED)
    }
}

class CastSession internal constructor(val castDevice: CastDevice?) {
    val remoteMediaClient: RemoteMediaClient? = RemoteMediaClient()
}

class CastButtonFactory private constructor() {
    companion object {
        /** With no Cast device there is no route to offer, so the button is left as it is. */
        @JvmStatic
        fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        }
    }
}

class CastOptions private constructor(val receiverApplicationId: String?, val castMediaOptions: CastMediaOptions?) {
    class Builder {
        private var receiverApplicationId: String? = null
        private var castMediaOptions: CastMediaOptions? = null

        fun setReceiverApplicationId(id: String) = apply { receiverApplicationId = id }

        fun setCastMediaOptions(options: CastMediaOptions) = apply { castMediaOptions = options }

        fun build() = CastOptions(receiverApplicationId, castMediaOptions)
    }
}

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions

    fun getAdditionalSessionProviders(context: Context): List<SessionProvider>?
}

abstract class SessionProvider
