/*
 * Declares a registry of Condition objects and a check of a player against a DataContainer.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.authorization.Authentication
import me.dalretor.animation.common.DataContainer
import org.bukkit.entity.Player

@Authentication
interface ConditionManager {

    fun register(condition: Condition)

    fun checker(player: Player, container: DataContainer): Boolean

}
