package com.evradex.client

import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SongSample

class SingleSampleManager(private val useAltSample: Boolean, private val type: SettingSelectorType) : MediaSampleManager {
    private val players = mutableMapOf<Int, MediaPlayer>()
    private val selectedOption: Int? get() = SequenceSettings.getResolvedOptionId(type)

    /**
     * Returns false when the option is unknown or has no URL. An existing player for the option is
     * reused, not replaced.
     */
    private fun loadSample(option: Int): Boolean {
        val uri = SequenceSettings.getOptions(type)
            .firstOrNull { it.id == option }
            ?.let { if (isRunning) it.videoURL else it.sampleAudioFile } ?: return false
        val player = players[option] ?: createMediaPlayer(isRunning)
        player.setFile(CommonUri(uri))
        players[option] = player
        return true
    }

    override fun start() {
        SequenceSettings.getOptions(type).forEach { loadSample(it.id) }
    }

    override fun stop() {
        players.values.forEach { it.release() }
        players.clear()
    }

    override val isRunning get() = useAltSample

    // Releases every player except the one for the selected option
    override fun pause() {
        val selected = selectedOption
        // The keys are copied into a list first, so removing from the map inside the loop does not
        // disturb iteration. If nothing is selected, every player is released.
        players.keys.filterNot { it == selected }.forEach { players.remove(it)!!.release() }
    }

    override fun getSample(selection: Int): Pair<MediaPlayer, SongSample?>? {
        if (players[selection] == null) {
            if (!loadSample(selection)) return null
        }
        // The caller now owns this player. A fresh one is loaded right after, so the option stays
        // preloaded for the next request.
        val player = players.remove(selection)!!
        loadSample(selection)
        return player to null
    }

    override fun clear() {
        players.values.forEach { it.release() }
        players.clear()
        // Only the selected option is reloaded, not every option as in start.
        selectedOption?.let { loadSample(it) }
    }
}
