/*
 * Matches when every key named in the data has a true state, ignoring the keystroke argument; an
 * empty key list matches because all() holds vacuously.
 */
package me.dalretor.animation.remote.keystroke.analyst

import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.api.keystroke.PlayerKeystroke
import me.dalretor.animation.common.Data

class DefaultAnalyst(keystroke: PlayerKeystroke) : KeystrokeAnalyst(keystroke) {
    override val type: MatchingType = MatchingType.DEFAULT

    override fun analyse(data: Data, keystroke: Keystroke): Boolean =
        data.asList().all { this.keystroke.getKeystroke(it).state }
}
