/*
 * Shows the songs passed in and opens one by pushing a SongViewController for it onto the app's
 * navigation stack.
 */
package com.evradex.client.controllers

import com.evradex.client.ViewController
import com.evradex.client.api.Song
import com.evradex.client.singleton.App
import com.evradex.client.views.PlaylistView

class PlaylistViewController(
    val songs: List<Song>,
) : ViewController() {
    override val view = PlaylistView(this)

    fun openSong(song: Song) {
        App.pushViewController(SongViewController(song))
    }
}
