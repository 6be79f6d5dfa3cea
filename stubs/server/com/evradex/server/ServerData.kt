package com.evradex.server

import com.evradex.client.api.MessageResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PoseListItem
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.Sequence
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.SettingSelectorValue
import com.evradex.client.api.Song
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** JSON as the app reads it: unknown keys ignored, nulls and defaults left out. */
val wire = Json {
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
}

/**
 * server-data.json: the manifest's fixed part (any Manifest keys; "{base}" stands for the server's URL),
 * its overlays per language, and what generate, lengthOptions, message and submitCode draw on.
 */
@Serializable
class ServerData(
    val manifest: JsonObject,
    val languages: Map<String, JsonObject> = emptyMap(),
    /** Flags and texts every generated sequence carries. */
    val sequence: Sequence = Sequence(),
    val segmentSeconds: Double = 120.0,
    /** First is the warm-up, last the cool-down; the others fill the middle. */
    val poses: List<PoseListItem>,
    val songSeconds: Double = 180.0,
    val songs: List<Song>,
    /** Playlist type (or mix group) id -> ids of its songs. */
    val playlistTypeSongs: Map<Int, List<String>> = emptyMap(),
    val lengthLimits: List<LengthLimit> = emptyList(),
    /** Shown once each, in order, on the start screen once the user has run. */
    val startMessages: List<MessageResponse> = emptyList(),
    /** Code -> the message shown when it is redeemed. */
    val codes: Map<String, String> = emptyMap(),
)

/** While option [optionId] of setting [nodeId] is chosen, lengths (minutes) stay within these bounds. */
@Serializable
class LengthLimit(val nodeId: Int, val optionId: Int, val minMinutes: Int = 0, val maxMinutes: Int = Int.MAX_VALUE)

/** One request as it arrived: endpoint name (e.g. "recordSongPlay") and all form params, cred included. */
data class Record(val name: String, val params: Map<String, String>)

class User(val cred: String, val id: String, val created: Long) {
    var email: String? = null
    var password: String? = null
    var firstName: String? = null
    var lastName: String? = null
    /** "google", "facebook", "apple" */
    val linked = mutableSetOf<String>()
    var promotionalEmails = false
    var passwordResets = 0
    val purchases = mutableListOf<Bought>()
    /** Newest first. */
    val practices = mutableListOf<Practice>()
    val properties = mutableMapOf<String, SequenceUserProperties>()
    var sequenceIdToResume: String? = null
    val dislikedSongs = mutableSetOf<String>()
    val redeemedCodes = mutableSetOf<String>()
    var messagesShown = 0
    /** Every request this user sent, in order. */
    val records = mutableListOf<Record>()

    val isMember get() = purchases.any { it.active }
}

/** A recorded store purchase: the only thing that makes a member. */
class Bought(val id: String, val token: String, val productId: String, val period: ProductPeriod, val trial: Boolean, val time: Long) {
    var autoRenew = true
    var refunded = false
    val end get() = time + (if (period == ProductPeriod.YEARLY) 365L else 30L) * DAY
    val active get() = !refunded && (autoRenew || System.currentTimeMillis() < end)
}

/** A sequence generate made, with its current playlist and the settings it was made from. */
class Generated(val sequence: Sequence, var playlist: Playlist?, val settings: Map<Int, Int>, val selectors: List<SettingSelectorValue>, val title: String)

/** One run of a sequence, from recordPracticeStarted on. Times in seconds. */
class Practice(val practiceId: String, val sequenceId: String, val time: Long) {
    var played = 0.0
    var position = 0.0
    val songs = mutableListOf<Song>()
}

const val DAY = 24 * 60 * 60 * 1000L

class HttpError(val status: Int) : Exception("HTTP $status")
