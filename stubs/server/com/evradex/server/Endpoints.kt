/*
 * Acts as a whole backend held in memory. Each request arrives as a name and string parameters at
 * handle, which finds the caller by cred or makes a new anonymous user, logs the call, dispatches
 * to a private handler and returns a JSON string. Users, generated sequences with their playlists,
 * a playlist-to-sequence map and playback media lengths live in fields shared by every call, and
 * handle and mediaSeconds are synchronized on the instance. A run begins with generate, which
 * walks the settings tree into a sequence and playlist stored by id, so practice, regenPlaylist,
 * playbackUrl and the record calls can then find it by that id and feed the user's history.
 */
package com.evradex.server

import com.evradex.Duration
import com.evradex.client.api.AppType
import com.evradex.client.api.ForgotPasswordResponse
import com.evradex.client.api.GenerateResponse
import com.evradex.client.api.HistoryItem
import com.evradex.client.api.HistoryResponse
import com.evradex.client.api.LatestPaymentResponse
import com.evradex.client.api.LengthOptionsResponse
import com.evradex.client.api.LoginResponse
import com.evradex.client.api.LoginResponseType
import com.evradex.client.api.Manifest
import com.evradex.client.api.MessageResponse
import com.evradex.client.api.PlaybackUrlResponse
import com.evradex.client.api.Playlist
import com.evradex.client.api.PracticeResponse
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.PurchaseMembershipResponse
import com.evradex.client.api.RegenPlaylistResponse
import com.evradex.client.api.RequestUrls
import com.evradex.client.api.RestorePurchasesResponse
import com.evradex.client.api.SequenceUserProperties
import com.evradex.client.api.SettingNode
import com.evradex.client.api.SettingOption
import com.evradex.client.api.SettingSelectorType
import com.evradex.client.api.SettingSelectorValue
import com.evradex.client.api.SignUpResponse
import com.evradex.client.api.Status
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.elementNames
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** What the server knows and does: one call of [handle] per request, replies encoded with the app's api classes. */
class Endpoints(private val data: ServerData, private val base: String) {
    /**
     * The base manifest, decoded once; membership products, the settings tree and mix groups are
     * read from it, so language or user state never changes them.
     */
    private val fixed = wire.decodeFromJsonElement(Manifest.serializer(), data.manifest)
    /**
     * A missing or unknown cred in handle appends a new anonymous user here; deleteUser removes
     * one.
     */
    val users = mutableListOf<User>()
    /**
     * Every request handled, in arrival order, across all users.
     */
    val requests = mutableListOf<Record>()
    /**
     * Sequence id to its run; no handler in this class removes an entry, so practice, playbackUrl
     * and history can find any run generated since start.
     */
    private val sequences = mutableMapOf<String, Generated>()
    /**
     * Filled for every playlist built, replaced ones included, so recordSongPlay can still map an
     * older playlist id to its sequence.
     */
    private val playlistSequence = mutableMapOf<String, String>()
    /** Playback media id -> its length in seconds; cancelStitch removes one. */
    private val media = mutableMapOf<String, Double>()
    /**
     * One counter behind all ids, which also picks the first song of each new playlist.
     */
    private var counter = 0

    /**
     * The prefixes share the counter: nextId("u") then nextId("s") gives "u1" then "s2".
     */
    private fun nextId(prefix: String) = "$prefix${++counter}"
    private fun <T> encode(serializer: KSerializer<T>, value: T) = wire.encodeToString(serializer, value)
    private fun status(success: Boolean, message: String? = null) = encode(Status.serializer(), Status(success, message))
    /**
     * A new formatter on each call, in the JVM's default time zone.
     */
    private fun day(millis: Long) = SimpleDateFormat("MMM d, yyyy", Locale.US).format(Date(millis))

    /**
     * Synchronized so a lookup does not race handle; gives null for an id never made or already
     * cancelled.
     */
    @Synchronized
    fun mediaSeconds(id: String) = media[id]

    @Synchronized
    fun handle(name: String, p: Map<String, String>): String {
        // With no matching cred a new user is created and registered first, even for login or
        // signup.
        val u = users.find { it.cred == p["cred"] } ?: newUser()
        // Logged before dispatch, so calls that end in HttpError are still kept; message later
        // scans the user's records for survey answers.
        Record(name, p).let { requests += it; u.records += it }
        return when (name) {
            "manifest" -> manifest(u, p)
            // Accounts
            "login" -> login(p)
            "signup" -> signUp(u, p)
            "forgotPassword" -> forgotPassword(p["email"].orEmpty())
            "updatePassword" -> { u.password = p["password"]; status(true) }
            "updateEmail" -> updateEmail(u, p["email"].orEmpty().trim().lowercase())
            "unlinkApple" -> { u.linked -= "apple"; status(true) }
            "unlinkGoogle" -> { u.linked -= "google"; status(true) }
            "unlinkFacebook" -> { u.linked -= "facebook"; status(true) }
            "changePromotionalEmailStatus" -> { u.promotionalEmails = p["subscribe"] == "true"; status(true) }
            "deleteUser" -> { users -= u; status(true) }
            "logout" -> status(true)
            "submitCode" -> submitCode(u, p["code"].orEmpty().trim().uppercase())
            // Membership
            "recordPurchase" -> recordPurchase(u, p)
            "restorePurchases" -> restorePurchases(u, p["receipt"].orEmpty())
            "purchaseMembership" -> encode(PurchaseMembershipResponse.serializer(),
                PurchaseMembershipResponse(u.isMember, if (u.isMember) null else "No purchase is recorded for this account."))
            "setAutoRenew" -> {
                // The id must name one of the caller's own purchases, otherwise 404.
                val bought = u.purchases.find { it.id == p["membershipId"] } ?: throw HttpError(404)
                bought.autoRenew = p["autoRenew"] == "true"
                status(true)
            }
            "latestPayment" -> latestPayment(u)
            "issueRefund" -> u.purchases.lastOrNull { !it.refunded }?.let { it.refunded = true; status(true, "Your refund is on its way.") }
                ?: status(false, "There is no payment to refund.")
            // Practices
            "lengthOptions" -> encode(LengthOptionsResponse.serializer(), LengthOptionsResponse(allowedLengths(choices(settings(p)))))
            "generate" -> generate(u, settings(p))
            "practice" -> practice(u, p)
            "playbackUrl" -> playbackUrl(p)
            "cancelStitch" -> { media.remove(p["url"].orEmpty().substringAfterLast('/').removeSuffix(".wav")); "{}" }
            "regenPlaylist" -> regenPlaylist(u, p)
            "playlist" -> encode(Playlist.serializer(), sequences.values.mapNotNull { it.playlist }.find { it.playlistId == p["playlistId"] } ?: throw HttpError(404))
            "setSongFeedback" -> {
                // Any feedback other than THUMBS_DOWN takes the song back out of the disliked
                // songs.
                if (p["feedback"] == "THUMBS_DOWN") u.dislikedSongs += p["songId"].orEmpty() else u.dislikedSongs -= p["songId"].orEmpty()
                "{}"
            }
            "recordPracticeStarted" -> {
                val id = p["sequenceId"].orEmpty()
                // Only sequences generated here are recorded; an unknown id is ignored.
                if (id in sequences) {
                    // Inserted at the front, so a find over practices meets the newest start of a
                    // sequence first.
                    u.practices.add(0, Practice(nextId("h"), id, System.currentTimeMillis()).apply { position = p.seconds("sequenceTime") })
                    u.sequenceIdToResume = id
                }
                "{}"
            }
            "recordProgress" -> {
                // Applies to the newest practice of the sequence; start 30 and end 90 add 60
                // seconds played, while a jump backwards adds 0 but still moves the position.
                u.practices.find { it.sequenceId == p["sequenceId"] }?.apply {
                    played += max(0.0, p.seconds("sequenceEndTime") - p.seconds("sequenceStartTime"))
                    position = p.seconds("sequenceEndTime")
                }
                "{}"
            }
            "recordPracticeFinished" -> {
                // Clears the resume point only when the finished sequence is the one marked for
                // resuming.
                if (u.sequenceIdToResume == p["sequenceId"]) u.sequenceIdToResume = null
                "{}"
            }
            "recordSongPlay" -> {
                val song = data.songs.find { it.id == p["songId"] }
                // The playlist id leads to its sequence and so to that sequence's newest practice;
                // an unknown song or no practice changes nothing.
                val practice = u.practices.find { it.sequenceId == playlistSequence[p["playlistId"]] }
                if (song != null) practice?.songs?.add(song)
                "{}"
            }
            // History
            "history" -> history(u)
            "deleteHistoryItem" -> { u.practices.removeAll { it.practiceId == p["practiceId"] }; "{}" }
            "deleteAllHistory" -> { u.practices.clear(); u.properties.clear(); status(true) }
            "renameHistorySequence" -> { properties(u, p).name = p["name"].orEmpty(); "{}" }
            "updateHistorySequenceFavorited" -> { properties(u, p).favorite = p["favorite"] == "true"; status(true) }
            // Start screen
            "message" -> message(u)
            // Kept in the records only
            "recordError", "recordFeedback", "recordLinkClicked", "recordPlaylistStarted", "recordSurveyAnswer",
            "voiceActorSurveySubmission" -> "{}"
            else -> throw HttpError(404)
        }
    }

    /**
     * The cred is a random UUID and the id comes from the shared counter.
     */
    private fun newUser() = User(UUID.randomUUID().toString(), nextId("u"), System.currentTimeMillis()).also { users += it }

    /**
     * A missing or non-numeric parameter counts as 0.0.
     */
    private fun Map<String, String>.seconds(key: String) = this[key]?.toDoubleOrNull() ?: 0.0

    private fun manifest(u: User, p: Map<String, String>): String {
        val member = u.isMember
        // User state built here is added last in the merge below, so its keys replace the same
        // keys in the base manifest and the language text.
        val state = buildJsonObject {
            // One URL per property name of RequestUrls; a property named login becomes
            // "$base/api/login".
            put("requestUrls", JsonObject(RequestUrls.serializer().descriptor.elementNames.associateWith { JsonPrimitive("$base/api/$it") }))
            put("cred", u.cred)
            put("userId", u.id)
            u.email?.let { put("email", it) }
            put("hasPassword", u.password != null)
            put("googleLinked", "google" in u.linked)
            put("facebookLinked", "facebook" in u.linked)
            put("appleLinked", "apple" in u.linked)
            put("receivingPromotionalEmails", u.promotionalEmails)
            u.sequenceIdToResume?.let { put("sequenceIdToResume", it) }
            put("hasProAccess", member)
            put("displayMembershipOnStartClicked", !member)
            // Shown only when the base manifest sets it to true and the user has no e-mail yet.
            put("displayLoginOnStart", data.manifest["displayLoginOnStart"] == JsonPrimitive(true) && u.email == null)
            put("displayLoginMenuButton", u.email == null)
            put("displayLogoutMenuButton", u.email != null)
            put("userStartDateText", "Running since ${day(u.created)}")
            // Refunded purchases are left out.
            put("subscriptions", JsonArray(u.purchases.filter { !it.refunded }.map { subscription(it) }))
        }
        // An unknown or missing language gives an empty object, so the base text stays.
        val language = data.languages[p["languageOption"]] ?: JsonObject(emptyMap())
        // Decoding the merged object and encoding it again sends the manifest in the shape of the
        // Manifest class.
        val manifest = wire.decodeFromJsonElement(Manifest.serializer(), JsonObject(data.manifest + language + state))
        return encode(Manifest.serializer(), manifest)
    }

    private fun subscription(b: Bought) = buildJsonObject {
        // Every date text of the entry comes from the purchase end, apart from the subtitle's
        // purchase day.
        val end = day(b.end)
        put("id", b.id)
        put("statusText", if (b.autoRenew) "Renews on $end" else "Ends on $end")
        put("url", "$base/pages/subscriptions")
        put("endDate", end)
        put("autoRenew", b.autoRenew)
        put("canChangeAutoRenew", true)
        put("enableAutoRenewMessage", "Your membership will renew on $end.")
        put("disableAutoRenewTitle", "Turn off auto-renew?")
        put("disableAutoRenewMessage", "Your membership will end on $end.")
        // Any period other than YEARLY is labelled monthly.
        put("paymentTitle", if (b.period == ProductPeriod.YEARLY) "Yearly membership" else "Monthly membership")
        put("paymentSubtitle", (if (b.trial) "Free trial from " else "Bought ") + day(b.time))
        put("paymentMethod", "Google Play")
        put("active", b.active)
        put("canceled", !b.autoRenew)
    }

    /**
     * Checks run in order: blank e-mail, unknown account (offered sign-up), provider token (links
     * the provider and signs in with no password check), account without password, wrong password,
     * then success; the reply carries the account's cred, not the caller's.
     */
    private fun login(p: Map<String, String>): String {
        val email = p["email"]?.trim()?.lowercase()
        val provider = provider(p)
        // The null guard stops a missing e-mail from matching users who have none.
        val account = users.find { email != null && it.email == email }
        val reply = when {
            email.isNullOrBlank() -> LoginResponse(title = "Sign-in failed", message = "An e-mail address is needed.", type = LoginResponseType.ERROR)
            account == null -> LoginResponse(title = "New here?", message = "There is no account for $email yet. Create one?", type = LoginResponseType.SIGN_UP)
            provider != null -> { account.linked += provider; LoginResponse(cred = account.cred) }
            account.password == null -> LoginResponse(title = "Sign-in failed", message = "$email signs in with ${account.linked.joinToString()}.", type = LoginResponseType.ERROR)
            account.password != p["password"] -> LoginResponse(title = "Wrong password", message = "That is not the password for $email.", type = LoginResponseType.WRONG_PASSWORD)
            else -> LoginResponse(cred = account.cred)
        }
        return encode(LoginResponse.serializer(), reply)
    }

    /**
     * The first of google, facebook, apple whose "<name>IdToken" parameter is non-blank; with
     * googleIdToken and appleIdToken both set it gives "google".
     */
    private fun provider(p: Map<String, String>) = listOf("google", "facebook", "apple").firstOrNull { !p["${it}IdToken"].isNullOrBlank() }

    /** A new account, or the device's anonymous user given an e-mail (so its runs stay). */
    private fun signUp(u: User, p: Map<String, String>): String {
        // Needs an e-mail plus a password or a provider token (400 otherwise) and an e-mail no
        // user has (409); an anonymous caller is upgraded in place and keeps its runs, while a
        // caller who already has an e-mail gets a new user.
        val email = p["email"]?.trim()?.lowercase()
        if (email.isNullOrBlank() || (p["password"] == null && provider(p) == null)) throw HttpError(400)
        if (users.any { it.email == email }) throw HttpError(409)
        val account = if (u.email == null) u else newUser()
        account.email = email
        account.password = p["password"]
        provider(p)?.let { account.linked += it }
        account.firstName = p["firstName"]
        account.lastName = p["lastName"]
        return encode(SignUpResponse.serializer(), SignUpResponse(account.cred))
    }

    private fun forgotPassword(email: String): String {
        // Matching uses the trimmed, lowercased address, but the message repeats the address as it
        // was sent.
        val account = users.find { it.email == email.trim().lowercase() }
        account?.let { it.passwordResets++ }
        val message = if (account != null) "We sent a link to reset your password to $email." else "There is no account for $email."
        return encode(ForgotPasswordResponse.serializer(), ForgotPasswordResponse(message))
    }

    private fun updateEmail(u: User, email: String) = when {
        !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> status(false, "That is not an e-mail address.")
        // Compared by identity, so setting the caller's own current address again succeeds.
        users.any { it !== u && it.email == email } -> status(false, "That e-mail address is already in use.")
        else -> { u.email = email; status(true) }
    }

    private fun submitCode(u: User, code: String): String {
        // An unknown code fails; a known one gives its stored message.
        val message = data.codes[code] ?: return status(false, "That code is not valid.")
        // A second use fails when add returns false, as a set's add does for a code it already
        // holds.
        if (!u.redeemedCodes.add(code)) return status(false, "You already used this code.")
        return status(true, message)
    }

    /** A store purchase of a membership product with its token; calls without them (declines, price errors) are only kept. */
    private fun recordPurchase(u: User, p: Map<String, String>): String {
        // A blank token falls back to the receipt; whether the purchase makes a membership is not
        // reported.
        record(u, p["productId"], p["token"]?.ifBlank { null } ?: p["receipt"], p["trial"] == "true")
        return "{}"
    }

    /** Gives [u] the purchase with [token] (moved from another user, or new): true if it makes a membership. */
    private fun record(u: User, productId: String?, token: String?, trial: Boolean): Boolean {
        // Only needed when the token is new; an existing token is found whatever its product id.
        val product = fixed.membershipConfig.products.find { it.productId == productId }
        if (token.isNullOrBlank()) return false
        // A token already held by any user is reused; a new one becomes a purchase only for a
        // known product, otherwise nothing is recorded.
        val bought = users.flatMap { it.purchases }.find { it.token == token }
            ?: product?.let { Bought(nextId("b"), token, it.productId, it.productPeriod, trial, System.currentTimeMillis()) }
            ?: return false
        // Removed from every user and then given to u, so each token stays with one user.
        users.forEach { it.purchases -= bought }
        u.purchases += bought
        return bought.active
    }

    /** The store's receipts (a purchase's JSON, or a JSON array of them) recorded for this user. */
    private fun restorePurchases(u: User, receipt: String): String {
        // Text that is not JSON gives no receipts, so the reply is "No purchases found".
        val json = runCatching { wire.parseToJsonElement(receipt) }.getOrNull()
        // A single object is wrapped as a list of one; array items that are not objects are
        // dropped.
        val receipts = (json as? JsonArray ?: listOfNotNull(json)).filterIsInstance<JsonObject>()
        // Counts receipts that end in an active membership; an expired one is still moved to this
        // user but not counted.
        val restored = receipts.count {
            record(u, (it["productId"] as? JsonPrimitive)?.content, (it["purchaseToken"] as? JsonPrimitive)?.content, false)
        }
        val reply = if (restored == 0) RestorePurchasesResponse("No purchases found", "There is no membership to restore for this account.")
        else RestorePurchasesResponse("Purchases restored", "Your membership is active.")
        return encode(RestorePurchasesResponse.serializer(), reply)
    }

    private fun latestPayment(u: User): String {
        // The last purchase in the list is the latest; with none the reply is an empty object.
        val b = u.purchases.lastOrNull() ?: return "{}"
        // purchaseNotRecent holds once more than 14 * DAY milliseconds have passed since the
        // purchase, and practicedSincePurchase for any practice started at or after it.
        return encode(LatestPaymentResponse.serializer(), LatestPaymentResponse(
            paymentId = b.id, alreadyRefunded = b.refunded, apple = false, monthly = b.period == ProductPeriod.MONTHLY,
            practicedSincePurchase = u.practices.any { it.time >= b.time }, purchaseNotRecent = System.currentTimeMillis() - b.time > 14 * DAY,
            date = day(b.time), boughtWith = "Google Play"))
    }

    /**
     * A JSON object of node id to option id, such as {"3":7}; without it every node takes its
     * default.
     */
    private fun settings(p: Map<String, String>): Map<Int, Int> =
        p["settings"]?.let { wire.decodeFromString(MapSerializer(Int.serializer(), Int.serializer()), it) } ?: emptyMap()

    /** The chosen option of every setting in force (children of chosen options included), defaults filled in. */
    private fun choices(settings: Map<Int, Int>): List<Pair<SettingNode, SettingOption>> {
        // Depth-first: a node, then the children of its chosen option, before the next sibling.
        val out = mutableListOf<Pair<SettingNode, SettingOption>>()
        fun walk(nodes: List<SettingNode>) {
            for (node in nodes) {
                // A chosen id that no option has falls to the first option, and a node with no
                // options is skipped with its whole subtree.
                val id = settings[node.id] ?: node.defaultId
                val option = node.options.find { it.id == id } ?: node.options.firstOrNull() ?: continue
                out += node to option
                walk(option.children)
            }
        }
        walk(fixed.settingRoots)
        return out
    }

    private fun allowedLengths(choices: List<Pair<SettingNode, SettingOption>>): List<Int> {
        // Limits apply only when their node and option are both chosen.
        val limits = data.lengthLimits.filter { limit -> choices.any { it.first.id == limit.nodeId && it.second.id == limit.optionId } }
        // The LENGTH node's option ids are minutes; options 10, 20 and 30 with one applicable
        // limit of 15..30 give [20, 30], and with no applicable limit all lengths stay.
        val lengths = choices.find { it.first.selectorType == SettingSelectorType.LENGTH }?.first?.options.orEmpty().map { it.id }
        return lengths.filter { length -> limits.all { length in it.minMinutes..it.maxMinutes } }
    }

    private fun generate(u: User, settings: Map<Int, Int>): String {
        val choices = choices(settings)
        // A settings tree with no LENGTH node gives 500.
        val minutes = choices.find { it.first.selectorType == SettingSelectorType.LENGTH }?.second?.id ?: throw HttpError(500)
        val error = when {
            // The membership check comes before the length check; the message names the first pro
            // option in walk order.
            choices.any { it.second.requiresPro } && !u.isMember -> "${choices.first { it.second.requiresPro }.second.label} needs a membership."
            minutes !in allowedLengths(choices) -> "A $minutes minute run is not available with these settings."
            else -> null
        }
        if (error != null) return encode(GenerateResponse.serializer(), GenerateResponse(errorMessage = error))

        val total = minutes * 60.0
        // At least two poses; 1200 seconds with segmentSeconds 500 gives ceil(2.4) = 3.
        val count = max(2, ceil(total / data.segmentSeconds).toInt())
        val middle = data.poses.subList(1, data.poses.size - 1)
        // Option ids of the other settings summed, so different settings shift where the inner
        // poses start.
        val offset = choices.filter { it.first.selectorType != SettingSelectorType.LENGTH }.sumOf { it.second.id }
        // The first and last poses are fixed; with 3 middle poses, offset 4 and count 4, pose 1 is
        // middle[2] and pose 2 is middle[0].
        val poses = List(count) { i -> if (i == 0) data.poses.first() else if (i == count - 1) data.poses.last() else middle[(i + offset) % middle.size] }
        // Even spacing: 1200 seconds over 4 poses gives 0, 300, 600, 900, and the snap times below
        // are 300, 600, 900, 1200.
        val times = List(count) { Duration(it * total / count) }
        val label = choices.first().second.label
        val sequence = data.sequence.copy(sequenceId = nextId("s"), poseListItems = poses, poseListItemTimes = times,
            snapTimes = times.drop(1) + Duration(total), totalTime = Duration(total), trackerLabel = label)
        // The title is the minutes, "min" and the first choice's label.
        val generated = Generated(sequence, null, settings, choices.map { SettingSelectorValue(it.first.selectorType, it.second.label) }, "$minutes min $label")
        sequences[sequence.sequenceId] = generated
        // The chosen PLAYLIST_TYPE option id is the playlist type, or 0 without such a node.
        val type = choices.find { it.first.selectorType == SettingSelectorType.PLAYLIST_TYPE }?.second?.id ?: 0
        generated.playlist = playlist(u, generated, type, 0.0, null)
        return encode(GenerateResponse.serializer(), GenerateResponse(sequence, generated.playlist))
    }

    /**
     * Songs of the playlist type (or, for a mix, of the mix groups given an amount) back to back from [from] to
     * the end, after the songs of [old] that started before [from]; songs the user disliked (and [skip]) left out.
     */
    private fun playlist(u: User, g: Generated, type: Int, from: Double, old: Playlist?, skip: String? = null): Playlist {
        // Old songs that start strictly before from are kept with their start times.
        val kept = old?.startTimes?.count { it.seconds < from } ?: 0
        val songs = old?.songs?.take(kept).orEmpty().toMutableList()
        val starts = old?.startTimes?.take(kept).orEmpty().toMutableList()
        // A type with its own song list uses it; otherwise songs of every mix group given a
        // positive amount in the stored settings are gathered, and an empty result allows all
        // songs.
        val ids = data.playlistTypeSongs[type]
            ?: g.settings.filter { (id, amount) -> amount > 0 && fixed.mixGroups.any { it.id == id } }.keys.flatMap { data.playlistTypeSongs[it].orEmpty() }
        val all = data.songs.filter { ids.isEmpty() || it.id in ids }
        // Leaving out disliked songs and skip; if that empties the pool, the full list is used
        // again.
        val pool = all.filter { it.id !in u.dislikedSongs && it.id != skip }.ifEmpty { all }
        // With nothing kept the list starts at 0.
        var time = if (songs.isEmpty()) 0.0 else from
        // Read before nextId below moves the counter, so successive playlists start at different
        // songs.
        var i = counter
        // Fills until the run is covered and always holds one song; 1200 seconds with songSeconds
        // 180 gives starts 0, 180, and so on up to 1080, seven songs.
        while (time < g.sequence.totalTime.seconds || songs.isEmpty()) {
            songs += pool[i++ % pool.size]
            starts += Duration(time)
            time += data.songSeconds
        }
        val playlist = Playlist(nextId("p"), songs, starts, type)
        playlistSequence[playlist.playlistId] = g.sequence.sequenceId
        return playlist
    }

    private fun practice(u: User, p: Map<String, String>): String {
        val g = sequences[p["sequenceId"]] ?: throw HttpError(404)
        val type = p["playlistTypeId"]?.toIntOrNull()
        // A requested type differing from the current one builds a fresh playlist from 0; a
        // missing or equal type keeps it.
        if (type != null && type != g.playlist?.playlistTypeId) g.playlist = playlist(u, g, type, 0.0, null)
        // A resume point is sent only when this sequence is the user's one to resume, taken from
        // its newest practice.
        val resumeAt = if (u.sequenceIdToResume == g.sequence.sequenceId) u.practices.find { it.sequenceId == g.sequence.sequenceId }?.position else null
        return encode(PracticeResponse.serializer(), PracticeResponse(g.sequence, g.playlist, resumeAt?.let { Duration(it) }))
    }

    /** A WAV the server makes: the sequence from the requested offset to its end. */
    private fun playbackUrl(p: Map<String, String>): String {
        val g = sequences[p["sequenceId"]] ?: throw HttpError(404)
        val total = g.sequence.totalTime.seconds
        // Offset is clamped to the run: 1500 into a 1200-second run becomes 1200, and the media
        // length is then its 1-second floor.
        val offset = p.seconds("videoOffsetTime").coerceIn(0.0, total)
        val id = nextId("m")
        media[id] = max(1.0, total - offset)
        // cancelStitch cuts "m5" back out of ".../media/m5.wav" to drop the length.
        return encode(PlaybackUrlResponse.serializer(), PlaybackUrlResponse("$base/media/$id.wav", Duration(offset)))
    }

    private fun regenPlaylist(u: User, p: Map<String, String>): String {
        val g = sequences[p["sequenceId"]] ?: throw HttpError(404)
        val time = p.seconds("sequenceTime")
        val old = g.playlist
        // The current song is the last one starting at or before time: starts 0, 180, 360 at time
        // 200 give index 1, while a time before 0 gives index -1 and no song.
        val current = old?.let { it.songs.getOrNull(it.startTimes.count { start -> start.seconds <= time } - 1) }
        val type = p["playlistTypeId"]?.toIntOrNull() ?: old?.playlistTypeId ?: 0
        // The current song is left out only for SKIP; at exactly its start time it is not kept
        // either, since playlist keeps starts strictly before time.
        g.playlist = playlist(u, g, type, time, old, current?.id?.takeIf { p["regenType"] == "SKIP" })
        return encode(RegenPlaylistResponse.serializer(), RegenPlaylistResponse(g.playlist))
    }

    /**
     * Makes empty properties on first use, so renaming or favoriting a sequence needs no earlier
     * entry.
     */
    private fun properties(u: User, p: Map<String, String>) = u.properties.getOrPut(p["sequenceId"].orEmpty()) { SequenceUserProperties() }

    private fun history(u: User): String {
        // Practices whose sequence is unknown are dropped; newest-first order is kept.
        val items = u.practices.mapNotNull { practice ->
            val g = sequences[practice.sequenceId] ?: return@mapNotNull null
            val properties = u.properties[practice.sequenceId]
            // Progress is seconds played over run length capped at 1: 900 of 1200 gives 0.75.
            HistoryItem(
                sequenceId = practice.sequenceId, poseListItems = g.sequence.poseListItems, displayStart = true,
                displaySave = properties?.favorite != true, songs = practice.songs.toList(), selectors = g.selectors,
                primaryText = properties?.name?.ifBlank { null } ?: g.title, date = day(practice.time),
                timestamp = Duration(practice.time / 1000.0), practiceId = practice.practiceId, appType = AppType.RUNNING,
                totalTime = g.sequence.totalTime, proportionCompleted = min(1.0, practice.played / g.sequence.totalTime.seconds),
            )
        }
        // Building this map also creates properties for every listed sequence.
        return encode(HistoryResponse.serializer(), HistoryResponse(items.toMutableList(), items.associate { it.sequenceId to properties(u, mapOf("sequenceId" to it.sequenceId)) }))
    }

    /** The next start message, once the user has run: each shown once; surveys answered and nudges to members skipped. */
    private fun message(u: User): String {
        // Starts only once the user has a practice; the index advances before the checks, so a
        // skipped message never comes back and none is shown twice.
        while (u.practices.isNotEmpty() && u.messagesShown < data.startMessages.size) {
            val next = data.startMessages[u.messagesShown++]
            // Answered means a recordSurveyAnswer call whose surveyId equals the message's survey
            // id as text.
            val answered = u.records.any { it.name == "recordSurveyAnswer" && it.params["surveyId"] == next.survey?.id?.toString() }
            if (!(next.displayMembership && u.isMember) && !answered) return encode(MessageResponse.serializer(), next)
        }
        return "{}"
    }
}
