/*
 * Declares the per-player animation state a controller drives: the running ProcessAnimation, the
 * active Controller, ways to switch, transition or stop animations, and a per-tick hook.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.api.animation.Animation
import me.dalretor.animation.api.animation.ProcessAnimation
import org.bukkit.entity.Player

abstract class PlayerController(val player: Player) {

    abstract val processAnimation: ProcessAnimation?

    abstract fun inProgress(): Boolean

    abstract var currentController: Controller?

    abstract fun switchAnimation(animation: Animation, variable: MutableMap<String, Any?>): ProcessAnimation?

    abstract fun transition(animation: Animation, variable: MutableMap<String, Any?>): ProcessAnimation?

    abstract fun stopAnimation(script: Boolean)

    abstract fun onTick()
}
