/*
 * Declares key input access by player, with each PlayerKeystroke operation repeated here taking a
 * leading Player argument. get returns that player's PlayerKeystroke object, and
 * getKeystrokeAnalyst takes the same MatchingType as PlayerKeystroke.getAnalyst.
 */
package me.dalretor.animation.api.keystroke

import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface PlayerKeystrokeManager {

    fun get(player: Player): PlayerKeystroke

    fun down(player: Player, name: String)

    fun down(player: Player)

    fun release(player: Player, name: String)

    fun release(player: Player)

    fun getKeystroke(player: Player, name: String): Keystroke

    fun getDownKeystrokes(player: Player): List<Keystroke>

    fun getKeystrokes(player: Player): List<Keystroke>

    fun getKeystrokeAnalyst(player: Player, type: KeystrokeAnalyst.MatchingType): KeystrokeAnalyst

}
