/*
 * Tracks which playlist song matches the playback time, records song plays and playlist starts
 * with the server, and regenerates the playlist on skip, rewind or playlist-type change.
 * updateCurrentSong picks a song from the playlist's start times and hands changes to
 * setCurrentSong, which records the play and fires the onSongUpdated listener. While a
 * regeneration request is in flight, the shared regenerating flag hides nowPlayingText and makes
 * skipSong and changePlaylistType refuse. Outcomes reach callers through the Boolean callbacks
 * they pass in.
 */
package com.evradex.client.controllers.playback

import com.evradex.Duration
import com.evradex.client.Strings
import com.evradex.client.api.Playlist
import com.evradex.client.api.RecordPlaylistStartedRequest
import com.evradex.client.api.RecordSongPlayRequest
import com.evradex.client.api.RegenPlaylistRequest
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.RegenType
import com.evradex.client.api.SetSongFeedbackRequest
import com.evradex.client.api.Song
import com.evradex.client.api.SongFeedback
import com.evradex.client.bullet
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.floorIndex

class SongsController(
    playlist: Playlist?,
    private val sequenceId: String,
    private val playbackViewController: PlaybackViewController
) {
    /**
     * Replaced only when a regeneration succeeds.
     */
    var playlist: Playlist? = playlist
        private set
    /**
     * True from sending a regeneration request until its response arrives.
     */
    private var regenerating = false
    private var currentSong: Song? = null
    /**
     * Songs recorded as played, in order, with no entry equal to the one before it.
     */
    val playedSongs = mutableListOf<Song>()

    private val currentTime: Duration
        get() = playbackViewController.currentTime

    val nowPlayingText: String?
        get() = currentSong?.let { currentSong ->
            playlist?.let {
                // Null when there is no current song, no playlist, or a regeneration in flight.
                if (!regenerating)
                    "${currentSong.title} $bullet\ufe0e ${currentSong.artist}"
                else
                    null
            }
        }

    private var onSongUpdated: () -> Unit = {}

    /**
     * Fetches a new list of recommended songs from the server, starting at the current time in the sequence.
     */
    private fun regeneratePlaylist(
        regenType: RegenType,
        rewindAmount: Duration?,
        playlistTypeId: Int,
        callback: (Boolean) -> Unit
    ) {
        // Set before sending, so skips and type changes made meanwhile are refused.
        regenerating = true
        val request = RegenPlaylistRequest(
            sequenceId = sequenceId,
            sequenceTime = currentTime,
            regenType = regenType,
            rewindAmount = rewindAmount,
            playlistTypeId = playlistTypeId
        )

        // A null response is treated as a failure, the same as an error message.
        Network.sendWithCallback(request) { responseJson ->
            regenerating = false
            if (responseJson != null) {
                val response = RegenPlaylistResponse.parse(responseJson)
                if (response.errorMessage != null) {
                    // The callback below runs at once, not after the alert closes; dismissing the
                    // alert re-syncs the current song.
                    App.alert(message = response.errorMessage) {
                        App.popActivityViewController()
                        updateCurrentSong()
                    }
                    callback(false)
                } else {
                    Logger.logEventWithProperties(
                        "fetch_new_playlists",
                        mapOf(
                            "regenType" to regenType.toString(),
                            "oldPlaylistId" to playlist?.playlistId,
                            "newPlaylistId" to response.playlist?.playlistId,
                            "rewindAmount" to rewindAmount?.seconds?.toLong()
                        )
                    )
                    // If the response has no playlist, updateCurrentSong below does nothing and
                    // the old current song stays.
                    playlist = response.playlist
                    updateCurrentSong()
                    playlist?.let { Network.send(RecordPlaylistStartedRequest(it.playlistId, regenType)) }
                    callback(true)
                }
            } else {
                // Generic alert for a null response; dismissing it re-syncs the current song.
                App.alertMessage {
                    App.popActivityViewController()
                    updateCurrentSong()
                }
                callback(false)
            }
        }
    }

    // Set the current song, record the new song play, and notify the song listener.
    private fun setCurrentSong(song: Song?) {
        // currentSong must be assigned before recordSongPlayed, which reads it.
        currentSong = song
        song?.let {
            recordSongPlayed()
        }
        onSongUpdated()
    }

    init {
        // The initial playlist is recorded without a regen type.
        playlist?.let { Network.send(RecordPlaylistStartedRequest(it.playlistId)) }
    }

    /**
     * Replaces remaining songs with a new set of recommended songs in response to changing the playlist type.
     */
    fun changePlaylistType(playlistTypeId: Int, callback: (Boolean) -> Unit) {
        if (regenerating) {
            // Unlike skipSong, the caller learns of the refusal only after the alert is dismissed.
            return App.alert(message = Strings.regeneratingPlaylistMessage) {
                App.popActivityViewController()
                callback(false)
            }
        }

        regeneratePlaylist(RegenType.CHANGE_TYPE, rewindAmount = null, playlistTypeId, callback)
    }

    /**
     * Plays a different song after skipping the current song. Calls the given callback with a value of `true`
     * if successful.
     */
    fun skipSong(callback: (Boolean) -> Unit) {
        if (regenerating) {
            return callback(false)
        }

        // A thumbs-down is sent for the current song, if any, before regenerating with the same
        // playlist type; with no playlist the callback gets false.
        playlist?.let { playlist ->
            currentSong?.let { currentSong ->
                Network.send(SetSongFeedbackRequest(currentSong.id, playlist.playlistId, SongFeedback.THUMBS_DOWN))
            }
            regeneratePlaylist(RegenType.SKIP, rewindAmount = null, playlistTypeId = playlist.playlistTypeId, callback)
        } ?: callback(false)
    }

    /**
     * Replaces remaining songs with a new set of recommended songs after rewinding by the given amount.
     */
    fun rewind(rewindAmount: Duration, callback: (Boolean) -> Unit) {
        // Keeps the current playlist type; with no playlist the callback gets false at once.
        playlist?.let {
            regeneratePlaylist(RegenType.REWIND, rewindAmount, it.playlistTypeId, callback)
        } ?: callback(false)
    }

    fun recordSongPlayed() {
        // Plays are recorded only while playback is running.
        if (!playbackViewController.isPlaying)
            return
        playlist?.let { playlist ->
            currentSong?.let { song ->
                if (playedSongs.isEmpty() || playedSongs.last().id != song.id) {
                    // Repeats of the same song are skipped. For example, A, A, B yields [A, B],
                    // while A, B, A yields [A, B, A].
                    playedSongs.add(song)
                    Network.send(RecordSongPlayRequest(songId = song.id, playlistId = playlist.playlistId))
                }
            }
        }
    }

    /**
     * Sets callback that is called each time the current song changes either as the playlist plays or if the
     * playlist is changed.
     */
    fun setOnSongUpdated(callback: (() -> Unit)?) {
        // Passing null resets the listener to a no-op.
        onSongUpdated = callback ?: {}
    }

    fun updateCurrentSong() {
        // Does nothing without a playlist; floorIndex maps currentTime onto playlist.startTimes to
        // pick the song's index.
        playlist?.let { playlist ->
            val index = floorIndex(playlist.startTimes, currentTime)
            val song = playlist.songs[index]
            // Changing only on a new song keeps repeated calls from re-recording the play or
            // re-notifying the listener.
            if (song != currentSong) {
                setCurrentSong(song)
            }
        }
    }
}
