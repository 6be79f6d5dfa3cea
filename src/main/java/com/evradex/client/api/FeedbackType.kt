package com.evradex.client.api

/**
 * Where a feedback text comes from; sent as its constant name.
 */
enum class FeedbackType {
    OTHER,
    PRACTICE_FEEDBACK,
    AFFORDABILITY,
}
