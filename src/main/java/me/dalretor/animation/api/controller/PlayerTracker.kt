/*
 * Declares per-player tracker state: marking a tracker id for a duration, resetting, and receiving
 * subject events.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.api.Subject
import org.bukkit.entity.Player

abstract class PlayerTracker(val player: Player) {

    abstract fun mark(tracker: String, duration: Long)

    abstract fun reset()

    abstract fun <T : Any> subject(subject: Subject<*>, event: T)
}
