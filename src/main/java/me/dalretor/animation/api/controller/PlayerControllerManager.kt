/*
 * Declares per-player lookup of a PlayerController and assignment of a Controller, with an
 * overload taking no controller.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface PlayerControllerManager {

    operator fun get(player: Player): PlayerController

    fun setPlayerController(player: Player, controller: Controller?)

    fun setPlayerController(player: Player)

}
