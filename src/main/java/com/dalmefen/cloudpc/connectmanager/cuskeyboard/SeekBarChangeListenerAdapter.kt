/*
 * A stateless open base for SeekBar listeners. Overrides in a subclass keep the non-null SeekBar
 * parameters.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.widget.SeekBar

/**
 * 空实现的 SeekBar 监听，子类只重写需要的回调
 */
open class SeekBarChangeListenerAdapter : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
