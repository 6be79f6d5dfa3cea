package com.evradex.client

import android.net.Uri

/**
 * Parses the stored path on every call; nothing is cached.
 */
fun CommonUri.toUri(): Uri = Uri.parse(path)
