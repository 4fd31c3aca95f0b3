package me.dalretor.animation.api.event

import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 玩家落到地面
 */
class PlayerLandingEvent(val player: Player): BukkitProxyEvent()
