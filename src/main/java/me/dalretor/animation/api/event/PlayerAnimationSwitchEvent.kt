package me.dalretor.animation.api.event

import me.dalretor.animation.api.animation.Animation
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 流程动画切换事件
 */
class PlayerAnimationSwitchEvent(
    val player: Player,
    val animation: Animation,
    val controller: PlayerController
): BukkitProxyEvent()
