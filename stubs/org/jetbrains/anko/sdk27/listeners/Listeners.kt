// Replacement for Anko's org.jetbrains.anko.sdk27.listeners: a SeekBar listener built from lambdas.
package org.jetbrains.anko.sdk27.listeners

import android.widget.SeekBar

fun SeekBar.onSeekBarChangeListener(init: __SeekBar_OnSeekBarChangeListener.() -> Unit) {
    setOnSeekBarChangeListener(__SeekBar_OnSeekBarChangeListener().apply(init))
}

class __SeekBar_OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    private var progressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null
    private var startTrackingTouch: ((SeekBar?) -> Unit)? = null
    private var stopTrackingTouch: ((SeekBar?) -> Unit)? = null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        progressChanged?.invoke(seekBar, progress, fromUser)
    }

    fun onProgressChanged(listener: (SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        startTrackingTouch?.invoke(seekBar)
    }

    fun onStartTrackingTouch(listener: (SeekBar?) -> Unit) {
        startTrackingTouch = listener
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        stopTrackingTouch?.invoke(seekBar)
    }

    fun onStopTrackingTouch(listener: (SeekBar?) -> Unit) {
        stopTrackingTouch = listener
    }
}
