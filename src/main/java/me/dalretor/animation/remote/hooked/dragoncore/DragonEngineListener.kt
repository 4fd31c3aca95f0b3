/*
 * Connects DragonCore client events with the animation system in both directions. Key presses and
 * releases go into the keystroke manager. Animation switch, animation close and controller updates
 * go out through dragonEngine, and each call is skipped while dragonEngine is null. Entity-join
 * and cache-loaded packets resend a player's controller and animations.
 */
package me.dalretor.animation.remote.hooked.dragoncore

import eos.moe.dragoncore.api.event.EntityJoinWorldEvent
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import eos.moe.dragoncore.api.gui.event.CustomPacketEvent
import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import me.dalretor.animation.api.event.PlayerControllerUpdateEvent
import me.dalretor.animation.remote.dragonEngine
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class DragonEngineListener : Listener {

    @EventHandler
    internal fun event(event: EntityJoinWorldEvent) {
        val uniqueId = event.entityUUID
        // Bukkit.getPlayer returns null when the UUID is not an online player, so other entities
        // are ignored.
        val player = Bukkit.getPlayer(uniqueId) ?: return
        // Entities with "NPC" metadata are skipped even when Bukkit resolves them as players.
        if (player.hasMetadata("NPC")) {
            return
        }
        // Tell the observing player which controller the joined player is using
        AnimationAPI.playerControllerManager[player].currentController?.options
            ?.controller?.let { controller ->
                dragonEngine?.sendController(event.player, uniqueId, controller)
            }
    }

    @EventHandler
    internal fun event(event: CustomPacketEvent) {
        // Only a DragonCore packet with exactly one data entry equal to "cache_loaded" triggers
        // addAnimation for the sending player.
        if (event.identifier == "DragonCore" && event.data.size == 1 && event.data[0] == "cache_loaded") {
            dragonEngine?.addAnimation(event.player)
        }
    }

    @EventHandler
    internal fun event(event: KeyPressEvent) {
        AnimationAPI.playerKeystrokeManager.down(event.player, event.key)
    }

    @EventHandler
    internal fun event(event: KeyReleaseEvent) {
        // "ALL" in any case releases every key the player holds; any other key is released by
        // itself, with its original case kept.
        when (event.key.uppercase()) {
            "ALL" -> AnimationAPI.playerKeystrokeManager.release(event.player)
            else -> AnimationAPI.playerKeystrokeManager.release(event.player, event.key)
        }
    }

    @EventHandler
    internal fun event(event: PlayerAnimationSwitchEvent) {
        // The animation's name and speed are sent for the switching player.
        dragonEngine?.sendAnimation(event.player, event.animation.name, event.animation.speed)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationCloseEvent) {
        dragonEngine?.stopAnimation(event.player)
    }

    @EventHandler
    internal fun event(event: PlayerControllerUpdateEvent) {
        // Every player in the same world gets the update, including the player it concerns; when
        // event.to is null, a null controller is sent.
        event.player.world.players.forEach { p ->
            dragonEngine?.sendController(p, event.player.uniqueId, event.to?.options?.controller)
        }
    }
}
