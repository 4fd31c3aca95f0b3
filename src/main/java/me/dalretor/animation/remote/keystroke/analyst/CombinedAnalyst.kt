package me.dalretor.animation.remote.keystroke.analyst

import java.util.LinkedList
import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.api.keystroke.PlayerKeystroke
import me.dalretor.animation.common.Data

class CombinedAnalyst(keystroke: PlayerKeystroke) : KeystrokeAnalyst(keystroke) {
    override val type: MatchingType = MatchingType.COMBINED

    private val history = LinkedList<History>()

    // Called once for each key press, whatever the number of combined sequences.
    fun addHistory(keystroke: Keystroke) {
        // Holds at most 11 entries: at 11, the oldest is removed before the new one is added.
        if (history.size > 10) history.removeFirst()
        history.addLast(History(keystroke))
    }

    override fun analyse(data: Data, keystroke: Keystroke): Boolean {
        val keys = data.toKeystrokes()
        if (keys.isEmpty()) return false
        // The first key's time is the expiry window for the whole sequence.
        val delay = keys[0].second
        val mappings = keys.map { it.first }

        return checkSequence(mappings, delay)
    }

    // Skips entries older than this sequence allows (a longer one may still need them), then looks
    // for the mappings as a consecutive run in the history
    private fun checkSequence(mappings: List<String>, delay: Long): Boolean {
        val recent = history.filterNot { it.isObsolete(delay) }

        val length = mappings.size
        if (recent.size < length) return false

        // Start positions to try, e.g. 5 entries and 3 mappings give 3.
        val times = recent.size - length + 1

        (0 until times).forEach { i ->
            val subList = recent.subList(i, i + length)
            if (subList.map { it.keystroke.name } == mappings) {
                // Cleared so a matched run cannot match again.
                history.clear()

                return true
            }
        }

        return false
    }

    class History(val keystroke: Keystroke, val createTimer: Long = System.currentTimeMillis()) {
        fun isObsolete(duration: Long) = System.currentTimeMillis() - createTimer > duration

        override fun toString(): String = "History(keystroke=${keystroke.name})"
    }
}
