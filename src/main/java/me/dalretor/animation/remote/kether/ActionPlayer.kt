/*
 * A Kether "height" action measures how far the sender stands above the first solid block below
 * them. The result is 0.0 when the sender is not a player or no solid block is found.
 */
package me.dalretor.animation.remote.kether

import me.dalretor.animation.taboolib.module.kether.actionNow
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.Player

/**
 * 通用的属性获取
 */
class ActionPlayer {

    companion object {
        // player height
        fun parser() = scriptParser {
            when (it.expects("height")) {
                "height" -> actionNow {
                    val player = script().sender?.cast<Player>()
                    player?.let {
                        val reference = player.location.y - 1
                        var diff = 0.0

                        // The scan runs from the truncated reference height down to y 0. For
                        // example, at y 70.5 the reference is 69.5 and the scan starts at 69; a
                        // solid block at 64 gives 69.5 - 64 = 5.5.
                        for (i in reference.toInt() downTo 0) {
                            val location = Location(player.world, player.location.x, i.toDouble(), player.location.z)

                            if (location.block.type != Material.AIR) {
                                if (location.block.type.isSolid) {
                                    diff = reference - i
                                    break
                                }
                            }
                        }

                        return@actionNow diff
                    } ?: return@actionNow 0.0
                }
                else -> error("out of case")
            }
        }
    }

}
