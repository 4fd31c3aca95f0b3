package me.dalretor.animation.api.event

import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 玩家解除了所有被按下的键
 */
class KeyboardReleaseAllEvent(
    val player: Player
) : BukkitProxyEvent()
