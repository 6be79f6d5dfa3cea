/*
 * Shows one song and plays its preview on a loop from the moment the controller is created. Hiding
 * the screen pauses and stops playback, and opening a link logs the click, pauses, records the
 * click on the server and then opens the URL.
 */
package com.evradex.client.controllers

import com.evradex.client.CommonUri
import com.evradex.client.ViewController
import com.evradex.client.api.LinkType
import com.evradex.client.api.RecordLinkClickedRequest
import com.evradex.client.api.Song
import com.evradex.client.createPlayer
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.views.SongView

public class SongViewController(public val song: Song) : ViewController() {
    override val view: SongView = SongView(this)

    private val player = createPlayer(looping = true)

    init {
        // With no preview URL the player gets no file and nothing plays.
        song.previewUrl?.let {
            player.setFile(CommonUri(it))
            player.play()
        }
    }

    override fun onHide() {
        player.pause()
        player.stop()
    }

    internal fun openLink(url: String, linkType: LinkType) {
        Logger.logAction("$linkType ${song.id}")

        player.pause()

        // Sent without a callback, so the URL opens without waiting for the server.
        Network.send(
            RecordLinkClickedRequest(id = song.id, linkType = linkType),
        )

        App.openUrl(url)
    }
}
