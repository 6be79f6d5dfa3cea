/*
 * Wraps the Cast framework's route button and swaps its background icon to match a CastState,
 * using connected, connecting and not-connected images. When no devices are available it is
 * hidden. The constructor applies Cast.state only once, so later changes appear only if a caller
 * passes them to setState.
 */
package com.evradex.client.widget

import android.content.Context
import androidx.mediarouter.app.MediaRouteButton
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Cast
import com.evradex.client.singleton.CastState
import com.google.android.gms.cast.framework.CastButtonFactory
import org.jetbrains.anko.backgroundResource

class CastButton(ctx: Context) : MediaRouteButton(ctx) {
    init {
        CastButtonFactory.setUpMediaRouteButton(ctx, this)
        setState(Cast.state)

        // The icon is set in setState instead of the default remote indicator
        setRemoteIndicatorDrawable(null)
    }

    fun setState(state: CastState) {
        val image: Image? = when (state) {
            CastState.CONNECTED -> Images.castConnected()
            CastState.CONNECTING -> Images.castConnecting()
            CastState.NOT_CONNECTED -> Images.castNotConnected()
            CastState.NO_DEVICES_AVAILABLE -> null
        }
        // With no image, the previous background stays, but the view is hidden below, so it is not
        // seen.
        if (image != null) {
            backgroundResource = image.resourceId
        }
        visibility = when (image != null) {
            true -> VISIBLE
            false -> GONE
        }
    }
}
