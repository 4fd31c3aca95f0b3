/*
 * Declares per-player state that holds an animation id and receives subject events.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.api.Subject
import org.bukkit.entity.Player

abstract class PlayerSubject(val player: Player) {

    abstract fun set(animationId: String?)

    abstract fun <T : Any> subject(subject: Subject<*>, event: T)
}
