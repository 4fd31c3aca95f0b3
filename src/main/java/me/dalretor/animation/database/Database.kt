/*
 * Contract for reading a player's profile and writing a changed profile back for that player.
 */
package me.dalretor.animation.database

import me.dalretor.animation.PlayerProfile
import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.Player

@Authentication
interface Database {

    fun select(player: Player): PlayerProfile

    fun update(player: Player, playerProfile: PlayerProfile)
}
