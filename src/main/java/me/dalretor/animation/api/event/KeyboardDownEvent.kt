package me.dalretor.animation.api.event

import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 玩家按键按下时调用的事件
 */
class KeyboardDownEvent(
    val player: Player,
    /**
     * 哪个键
     */
    val keystroke: Keystroke
) : BukkitProxyEvent()
