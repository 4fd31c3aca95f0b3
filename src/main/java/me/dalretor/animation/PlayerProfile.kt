package me.dalretor.animation

import me.dalretor.animation.common.DataContainer
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.util.UUID

/**
 * A player's stored data (energy, cooldowns), loaded from and saved to the database.
 */
class PlayerProfile(val uniqueId: UUID) {

    val dataContainer = DataContainer()

    /** Null while the player is offline. */
    val player: Player?
        get() = Bukkit.getPlayer(uniqueId)

    val isOnline: Boolean
        get() = player?.isOnline == true
}
