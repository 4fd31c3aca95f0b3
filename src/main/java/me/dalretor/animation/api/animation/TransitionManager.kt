/*
 * Contract to set a Transition for a player and to run the handling for that player.
 */
package me.dalretor.animation.api.animation

import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface TransitionManager {

    fun set(player: Player, transition: Transition)

    fun handler(player: Player)
}
