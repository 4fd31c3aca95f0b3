/*
 * Tracks one player's keys by name, creating each Keystroke on first use, and turns presses and
 * releases into Bukkit events. A press also goes into the combined analyst's history, and analysts
 * are built lazily, one per matching type.
 */
package me.dalretor.animation.remote.keystroke

import java.util.concurrent.ConcurrentHashMap
import me.dalretor.animation.api.event.KeyboardDownEvent
import me.dalretor.animation.api.event.KeyboardReleaseAllEvent
import me.dalretor.animation.api.event.KeyboardReleaseEvent
import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst.MatchingType
import me.dalretor.animation.api.keystroke.PlayerKeystroke
import me.dalretor.animation.remote.keystroke.analyst.CombinedAnalyst
import me.dalretor.animation.remote.keystroke.analyst.DefaultAnalyst
import me.dalretor.animation.remote.keystroke.analyst.LongAnalyst
import org.bukkit.entity.Player

class PlayerKeystrokeImpl(val player: Player) : PlayerKeystroke {

    /**
     * Entries are never removed, so a key once seen keeps its last state.
     */
    private val keystrokes = ConcurrentHashMap<String, Keystroke>()

    private val analysts = hashMapOf<MatchingType, KeystrokeAnalyst>()

    override fun down(name: String) {
        val keystroke = getKeystroke(name)
        keystroke.down()
        (getAnalyst(MatchingType.COMBINED) as CombinedAnalyst).addHistory(keystroke)
        // Fired after the state change and history update, so listeners already see the key as
        // held and recorded.
        KeyboardDownEvent(player, keystroke).call()
    }

    // Fires a down event again for every key that is currently held
    override fun down() {
        keystrokes.values.filter { it.state }.forEach {
            KeyboardDownEvent(player, it).call()
        }
    }

    override fun release(name: String) {
        val keystroke = getKeystroke(name)
        // Fired before release(), so listeners still see the key held.
        KeyboardReleaseEvent(player, keystroke).call()
        keystroke.release()
    }

    /**
     * Releases all keys with no per-key release events, then fires one release-all event.
     */
    override fun release() {
        keystrokes.values.forEach { it.release() }
        KeyboardReleaseAllEvent(player).call()
    }

    override fun getKeystroke(name: String): Keystroke {
        // A never-pressed name still creates a Keystroke, so release("jump") on an unseen key adds
        // it.
        return keystrokes.getOrPut(name) { Keystroke(name) }
    }

    override fun getDownKeystrokes(): List<Keystroke> {
        return keystrokes.values.filter { it.state }
    }

    override fun getKeystrokes(): List<Keystroke> {
        return keystrokes.values.toList()
    }

    override fun getAnalyst(type: MatchingType): KeystrokeAnalyst {
        // Cached per type, so the COMBINED cast in down(name) always gets the CombinedAnalyst
        // built here.
        return analysts.getOrPut(type) {
            when (type) {
                MatchingType.DEFAULT -> DefaultAnalyst(this)
                MatchingType.COMBINED -> CombinedAnalyst(this)
                MatchingType.LONG -> LongAnalyst(this)
            }
        }
    }
}
