/*
 * Pairs an optional button title with its tap callback, which defaults to a no-op.
 */
package com.evradex.client.singleton

data class AlertAction(val title: String?, val callback: () -> Unit = { })
