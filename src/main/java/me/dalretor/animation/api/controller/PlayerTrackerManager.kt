/*
 * Declares per-player access to PlayerTracker, with calls to start a Tracker for a duration, reset
 * it, forward subject events and release a player's tracker state.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.api.Subject
import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface PlayerTrackerManager {

    operator fun get(player: Player): PlayerTracker

    fun make(player: Player, tracker: Tracker, duration: Long)

    fun reset(player: Player)

    fun <T : Any> subject(player: Player, subject: Subject<*>, event: T)

    fun release(player: Player)
}
