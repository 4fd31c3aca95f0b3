/*
 * Sends Germ key presses and releases to the keystroke manager by key type name. It also mirrors
 * animation switch and close to nearby clients as Germ bend packets.
 */
package me.dalretor.animation.remote.hooked.germplugin

import com.germ.germplugin.api.GermPacketAPI
import com.germ.germplugin.api.bean.AnimDataDTO
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.germ.germplugin.api.event.GermKeyUpEvent
import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class GermEngineListener : Listener {

    @EventHandler
    internal fun event(event: GermKeyDownEvent) {
        AnimationAPI.playerKeystrokeManager.down(event.player, event.keyType.name)
    }

    @EventHandler
    internal fun event(event: GermKeyUpEvent) {
        AnimationAPI.playerKeystrokeManager.release(event.player, event.keyType.name)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationSwitchEvent) {
        // A single DTO is built once and sent to every viewer.
        val animDataDTO = AnimDataDTO()
        animDataDTO.speed = event.animation.speed
        animDataDTO.name = event.animation.name
        // Viewers are players within 32 blocks on each axis. The animating player is added
        // explicitly because getNearbyEntities leaves out the caller.
        for (entity in event.player.getNearbyEntities(32.0, 32.0, 32.0).plus(event.player)) {
            if (entity is Player) {
                GermPacketAPI.sendBendAction(entity, event.player.entityId, animDataDTO)
            }
        }
    }

    @EventHandler
    internal fun event(event: PlayerAnimationCloseEvent) {
        // Clears the bend on the same set of viewers, keyed by the animating player's entity id.
        for (entity in event.player.getNearbyEntities(32.0, 32.0, 32.0).plus(event.player)) {
            if (entity is Player) {
                GermPacketAPI.sendBendClear(entity, event.player.entityId)
            }
        }
    }
}
