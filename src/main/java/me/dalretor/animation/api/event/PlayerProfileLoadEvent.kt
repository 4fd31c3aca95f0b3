/*
 * A proxy event that pairs a player with a PlayerProfile for listeners and carries no other state.
 */
package me.dalretor.animation.api.event

import me.dalretor.animation.PlayerProfile
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

class PlayerProfileLoadEvent(
    val player: Player,
    val playerProfile: PlayerProfile
) : BukkitProxyEvent()
