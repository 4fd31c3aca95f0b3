package me.dalretor.animation.api.event

import me.dalretor.animation.api.animation.ProcessAnimation
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 玩家动画全部播放结束事件
 */
class PlayerAnimationFinishEvent(
    val player: Player,
    val animation: ProcessAnimation?
): BukkitProxyEvent()
