package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * The manifest's table of endpoint URLs, one absolute URL per request. A missing key decodes as "".
 */
@Serializable
data class RequestUrls(
    val cancelStitch: String = "",
    val changePromotionalEmailStatus: String = "",
    val deleteAllHistory: String = "",
    val deleteHistoryItem: String = "",
    val deleteUser: String = "",
    val forgotPassword: String = "",
    val generate: String = "",
    val history: String = "",
    val issueRefund: String = "",
    val latestPayment: String = "",
    val lengthOptions: String = "",
    val login: String = "",
    val logout: String = "",
    val message: String = "",
    val playbackUrl: String = "",
    val playlist: String = "",
    val practice: String = "",
    val purchaseMembership: String = "",
    val recordError: String = "",
    val recordFeedback: String = "",
    val recordLinkClicked: String = "",
    val recordPlaylistStarted: String = "",
    val recordPracticeFinished: String = "",
    val recordPracticeStarted: String = "",
    val recordProgress: String = "",
    val recordPurchase: String = "",
    val recordSongPlay: String = "",
    val recordSurveyAnswer: String = "",
    val regenPlaylist: String = "",
    val renameHistorySequence: String = "",
    val restorePurchases: String = "",
    val setAutoRenew: String = "",
    val setSongFeedback: String = "",
    val signup: String = "",
    val submitCode: String = "",
    val unlinkApple: String = "",
    val unlinkFacebook: String = "",
    val unlinkGoogle: String = "",
    val updateEmail: String = "",
    val updateHistorySequenceFavorited: String = "",
    val updatePassword: String = "",
    val voiceActorSurveySubmission: String = "",
) : Response
