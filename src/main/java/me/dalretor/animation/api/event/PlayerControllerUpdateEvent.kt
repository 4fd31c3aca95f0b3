package me.dalretor.animation.api.event

import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.Player

/**
 * 控制器更新事件
 */
class PlayerControllerUpdateEvent(
    val player: Player,
    val playerController: PlayerController,
    var to: Controller?
): BukkitProxyEvent()
