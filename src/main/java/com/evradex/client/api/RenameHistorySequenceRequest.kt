/*
 * Renames a history sequence, sending its sequenceId and the new name unchanged.
 */
package com.evradex.client.api

import com.evradex.client.manifest

internal class RenameHistorySequenceRequest(
    sequenceId: String,
    name: String
) : Request() {
    override val params = mapOf(
        "sequenceId" to sequenceId,
        "name" to name
    )

    override val url get() = manifest.requestUrls.renameHistorySequence
}
