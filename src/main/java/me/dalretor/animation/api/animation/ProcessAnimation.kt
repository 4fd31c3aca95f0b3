/*
 * Tracks when one animation run starts and ends, and drives its optional script context.
 */
package me.dalretor.animation.api.animation

import me.dalretor.animation.taboolib.module.kether.ScriptContext

class ProcessAnimation(val animation: Animation, private val scriptContext: ScriptContext?) {

    var start = 0L
    var timer = 0L
        private set

    fun run() {
        start = System.currentTimeMillis()
        // timer holds the end time, so a start of 1000 with a duration of 500 gives 1500.
        timer = start + animation.duration
        this.scriptContext?.runActions()
    }

    fun release() {
        this.scriptContext?.terminate()
    }
}
