/*
 * Matches held keys: each named key needs a true state and a down duration of at least its paired
 * time.
 */
package me.dalretor.animation.remote.keystroke.analyst

import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.api.keystroke.PlayerKeystroke
import me.dalretor.animation.common.Data

class LongAnalyst(keystroke: PlayerKeystroke) : KeystrokeAnalyst(keystroke) {
    override val type: MatchingType = MatchingType.LONG

    /**
     * The keystroke argument is unused; empty data matches, since all() holds vacuously.
     */
    override fun analyse(data: Data, keystroke: Keystroke): Boolean =
        data.toKeystrokes().map { (name, time) -> this.keystroke.getKeystroke(name) to time }
            .all { (key, time) -> key.state && key.downDuration >= time }
}
