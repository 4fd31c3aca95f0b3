/*
 * Defines two keyboard subjects, one for key press and one for key release, each sending for the
 * player named in the event. Press conditions hand the configured data and the pressed key to a
 * per-player KeystrokeAnalyst from playerKeystrokeManager, choosing the matching type by condition
 * name. Release conditions compare the key's name and held time directly. Both expose the current
 * keystroke and the player's held keys as variables.
 */
package me.dalretor.animation.remote.tracker

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.KeyboardDownEvent
import me.dalretor.animation.api.event.KeyboardReleaseEvent
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.remote.DefaultSubject

class KeystrokeSubject {

    class Down : DefaultSubject<KeyboardDownEvent>() {
        override val name: String = "key down"
        override val event: Class<KeyboardDownEvent> = KeyboardDownEvent::class.java

        init {
            sender { it.player }
            // down, long and combined differ only in the MatchingType requested; the analyst for
            // that type decides whether the data matches the key.
            addCondition("down") { data, e ->
                val keystrokeAnalyst = AnimationAPI.playerKeystrokeManager.getKeystrokeAnalyst(
                    e.player, KeystrokeAnalyst.MatchingType.DEFAULT
                )
                return@addCondition keystrokeAnalyst.analyse(data, e.keystroke)
            }
            addCondition("long") { data, e ->
                val keystrokeAnalyst = AnimationAPI.playerKeystrokeManager.getKeystrokeAnalyst(
                    e.player, KeystrokeAnalyst.MatchingType.LONG
                )
                return@addCondition keystrokeAnalyst.analyse(data, e.keystroke)
            }
            addCondition("combined") { data, e ->
                val keystrokeAnalyst = AnimationAPI.playerKeystrokeManager.getKeystrokeAnalyst(
                    e.player, KeystrokeAnalyst.MatchingType.COMBINED
                )
                return@addCondition keystrokeAnalyst.analyse(data, e.keystroke)
            }

            addVariable("@keystroke") { e -> e.keystroke }
            // Read from the manager when the variable is evaluated, so it reflects whatever keys
            // it still records as down at that moment.
            addVariable("@keystrokes") { e -> AnimationAPI.playerKeystrokeManager.getDownKeystrokes(e.player) }
        }
    }

    class Release : DefaultSubject<KeyboardReleaseEvent>() {
        override val name: String = "key release"
        override val event: Class<KeyboardReleaseEvent> = KeyboardReleaseEvent::class.java

        init {
            sender { it.player }
            addCondition("release") { data, e ->
                data.toString() == e.keystroke.name
            }
            addCondition("duration") { data, e ->
                data.toLong() > e.keystroke.downDuration
            }

            addVariable("@keystroke") { e -> e.keystroke }
            addVariable("@keystrokes") { e -> AnimationAPI.playerKeystrokeManager.getDownKeystrokes(e.player) }
        }
    }
}
