/*
 * Tracks one named key's pressed state and the times of its latest press and release, and works
 * out how long ago each happened when read.
 */
package me.dalretor.animation.api.keystroke

/**
 * 键盘输入
 */
class Keystroke(
    val name: String,
    var state: Boolean = false
) {

    /**
     * The value -1 means there is no active press: down() sets it and release() clears it, so only
     * one of the two timers is set after either call.
     */
    private var downTimer: Long = -1

    private var releaseTimer: Long = -1

    /**
     * 按下按钮
     */
    fun down() {
        state = true
        downTimer = System.currentTimeMillis()
        releaseTimer = -1
    }

    /**
     * 松开按钮
     */
    fun release() {
        state = false
        downTimer = -1
        releaseTimer = System.currentTimeMillis()
    }

    /**
     * 复制名称和状态，计时不复制
     */
    fun clone(): Keystroke {
        // Both timers in the copy start at -1, so its durations read -1 until down() or release()
        // is called on it.
        return Keystroke(name, state)
    }

    val downDuration: Long
        get() = duration(downTimer)

    val releaseDuration: Long
        get() = duration(releaseTimer)

    /**
     * Returns -1 when the timer is unset, and otherwise the milliseconds since it was set. For
     * example, a key pressed at 1000 and read at 1250 gives 250.
     */
    private fun duration(timer: Long): Long {

        return if (timer == -1L)
            -1
        else
            System.currentTimeMillis() - timer

    }

    override fun toString(): String {
        return "Keystroke(name='$name', state=$state, downTimer=$downTimer, releaseTimer=$releaseTimer)"
    }


}
