/*
 * Declares a named player test evaluated against a Data value.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.common.Data
import org.bukkit.entity.Player

interface Condition {

    val name: String

    fun checker(player: Player, data: Data): Boolean

}
