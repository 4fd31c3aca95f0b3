/*
 * Declares per-player access to PlayerSubject, with calls to set its animation id, forward subject
 * events and release a player.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.api.Subject
import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface PlayerSubjectManager {

    operator fun get(player: Player): PlayerSubject

    fun setAnimationId(player: Player, id: String?)

    fun <T : Any> subject(player: Player, subject: Subject<*>, event: T)

    fun release(player: Player)
}
