/*
 * Holds one image cell's content and click handlers; iconClickFn may be null.
 */
package com.evradex.client.widget

data class PoseImageCell(
        val title: String?,
        val imagePath: String,
        val clickFn: () -> Unit,
        val iconClickFn: (() -> Unit)?
)
