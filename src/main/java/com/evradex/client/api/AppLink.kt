/*
 * Serializable response pairing a Link with an AppType, default ORIGINAL.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class AppLink(
    val link: Link = Link(),
    val appType: AppType = AppType.ORIGINAL
) : Response
