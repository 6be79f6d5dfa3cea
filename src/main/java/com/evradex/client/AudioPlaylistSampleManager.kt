/*
 * Keeps at most one preloaded media player per playlist and hands them out one song sample at a
 * time. clear() rebuilds the per-playlist sample cursors from the current playlist options and
 * preloads the selected playlist. getSample() then hands out the preloaded player and immediately
 * preloads the next sample. Each sample handed out is reported with a RecordSongPlayRequest.
 */
package com.evradex.client

import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.SettingSelectorType.PLAYLIST_TYPE
import com.evradex.client.api.SongSample
import com.evradex.client.singleton.Network

class AudioPlaylistSampleManager: MediaSampleManager {

    /**
     * Maps a playlist id to its preloaded player and the sample it was loaded with.
     */
    private val players = mutableMapOf<Int, Pair<MediaPlayer, SongSample>>()

    private var enabled = false
    /**
     * Index of the next sample to preload for each playlist. Only playlists with an entry here can
     * be prepared, and clear() fills it.
     */
    private val nextIndices = mutableMapOf<Int, Int>()

    private fun preparePlayer(playlistId: Int): Boolean {
        val playerPair = players[playlistId]
        if (playerPair != null) {
            return true
        }

        // Returns false if the playlist has no cursor, is missing from the options, or has no
        // sample at the cursor index.
        val nextIndex = nextIndices[playlistId] ?: return false
        val sample = SequenceSettings.getOptions(PLAYLIST_TYPE)
            .find { it.id == playlistId }
            ?.songSamples
            ?.getOrNull(nextIndex)
            ?: return false

        val player = createPlayer().apply { setFile(CommonUri(sample.url)) }
        players[playlistId] = player to sample
        // The cursor advances only after a player was actually created, so a missing sample does
        // not skip an index.
        nextIndices[playlistId] = nextIndices[playlistId]!! + 1
        return true
    }

    private val selectedPlaylistId
        get() = SequenceSettings.getResolvedOptionId(PLAYLIST_TYPE)

    override fun start() {
        nextIndices.keys.forEach { preparePlayer(it) }
    }

    override fun stop() {
        players.values.forEach { it.first.release() }
        players.clear()
    }

    override val isRunning get() = enabled

    override fun pause() {
        val currentPlaylistId = selectedPlaylistId
        // Only the selected playlist keeps its preloaded player. The others are released and
        // dropped.
        val playersToRemove = players.keys.filter { it != currentPlaylistId }
        playersToRemove.forEach { players.remove(it)!!.first.release() }
    }

    override fun getSample(playlistId: Int): Pair<MediaPlayer, SongSample>? {
        if (players[playlistId] == null) {
            if (!preparePlayer(playlistId)) {
                return null
            }
        }
        // The player is removed from the map before being returned, so the caller owns it and this
        // manager will not release it.
        val (player, sample) = players.remove(playlistId)!!
        preparePlayer(playlistId)
        Network.send(RecordSongPlayRequest(sample.id, null))
        return player to sample
    }

    override fun clear() {
        nextIndices.clear()
        players.values.forEach { it.first.release() }
        players.clear()
        SequenceSettings.getOptions(PLAYLIST_TYPE)
            .filter { !it.songSamples.isNullOrEmpty() }
            .forEach { nextIndices[it.id] = 0 }

        // Only the selected playlist is preloaded; the others load on demand in getSample.
        selectedPlaylistId?.let { preparePlayer(it) }
    }
}
