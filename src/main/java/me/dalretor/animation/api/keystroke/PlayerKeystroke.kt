/*
 * Declares one player's key input: down and release by name or without one, lookups of keys
 * including the pressed ones, and one analyst per MatchingType.
 */
package me.dalretor.animation.api.keystroke

/**
 * 一个玩家所有的输入
 */
interface PlayerKeystroke {

    fun down(name: String)

    fun release(name: String)

    fun down()

    fun release()

    fun getKeystroke(name: String): Keystroke

    fun getDownKeystrokes(): List<Keystroke>

    fun getKeystrokes(): List<Keystroke>

    fun getAnalyst(type: KeystrokeAnalyst.MatchingType): KeystrokeAnalyst

}
