package me.dalretor.animation.api.event

import me.dalretor.animation.api.animation.ProcessAnimation
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 玩家关闭动画事件
 */
class PlayerAnimationCloseEvent(
    val player: Player,
    val animation: ProcessAnimation,
    val playerController: PlayerController
): BukkitProxyEvent()
