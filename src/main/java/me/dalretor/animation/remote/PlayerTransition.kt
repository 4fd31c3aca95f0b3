/*
 * Holds a player's pending Transition and plays its queued animation ids one at a time, one per
 * handler call, through the player's controller with the transition's variables.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.Transition
import org.bukkit.entity.Player

/**
 * Animation-API
 * me.dalretor.animation.remote.PlayerTransition
 */
class PlayerTransition(
    val player: Player
) {

    private var transition: Transition? = null

    fun set(transition: Transition) {
        this.transition = transition
    }

    fun handler() {
        if (transition == null) return
        val queue = transition?.transitions ?: return
        // An empty queue clears the transition so later calls return at once.
        if (queue.isEmpty()) {
            transition = null
            return
        }
        // poll removes the id before lookup, so an id with no animation is dropped while the
        // transition stays for the next call.
        val id = queue.poll()
        // With no variables, an empty map is passed on.
        val variable = transition?.variable ?: LinkedHashMap<String, Any?>()

        val animation = AnimationAPI.animationManager.getAnimation(id, player, variable) ?: return
        val controller = AnimationAPI.playerControllerManager.get(player)

        // Switches without closing the finished animation, so the close handler keeps the rest of the queue.
        controller.transition(animation, variable)
    }
}
