/*
 * Reports a link click; a null id stays in the parameter map as a null value.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RecordLinkClickedRequest(id: String?, linkType: LinkType) : Request() {
    override val params = mapOf(
        "id" to id,
        "linkType" to linkType.toString()
    )

    override val url get() = manifest.requestUrls.recordLinkClicked
}
