/*
 * Tracks which players have just finished an animation, and on that player's next jump, walk,
 * sprint toggle, hotbar change or hand swap runs the finish handler configured for that action
 * type, then clears the mark. The finish event adds the mark, and an animation switch, quit or
 * kick removes it. A handler may first run a script that receives the event and the current
 * animation name, and it applies its stop or reset only after that script's future completes.
 * Hotbar changes and hand swaps are cancelled whenever the controller reports an animation in
 * progress, whether or not the player is marked.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.FinishHandler
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import me.dalretor.animation.taboolib.platform.util.isBlockMovement
import org.bukkit.GameMode
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.event.player.PlayerToggleSprintEvent
import java.util.UUID

class PostRockAnimationHandler : Listener {

    /**
     * UUIDs of players whose last animation finished and who have not yet acted, switched
     * animation or left; finish handlers run only for these players.
     */
    private val finish = HashSet<UUID>()

    @EventHandler
    internal fun event(event: PlayerAnimationFinishEvent) {
        if (this.finish.contains(event.player.uniqueId)) return
        this.finish.add(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationSwitchEvent) {
        this.finish.remove(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerQuitEvent) {
        this.finish.remove(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerKickEvent) {
        this.finish.remove(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerMoveEvent) {
        val to = event.to ?: return
        if (event.player.isFlying || event.player.gameMode == GameMode.SPECTATOR) return
        // The jump test needs a rise above 0.419 that is not exactly 0.5: from y 64.0, moving to
        // 64.42 counts, but moving to 64.5 or to 64.3 does not.
        if (event.from.y + 0.5 != to.y && event.from.y + 0.419 < to.y) {
            this.handler(event.player, "jump", event)
        }
        // Both checks run on the same move, but the first handled action clears the mark, so a
        // move that is both a jump and a walk applies only the jump handler.
        if (event.isBlockMovement) {
            this.handler(event.player, "walk", event)
        }
    }

    @EventHandler
    internal fun event(event: PlayerToggleSprintEvent) {
        // Fires on sprint start and on sprint stop alike.
        this.handler(event.player, "run", event)
    }

    @EventHandler
    internal fun event(event: PlayerItemHeldEvent) {
        val controller = AnimationAPI.playerControllerManager.get(event.player)
        // The handler still runs after cancelling, so a marked player's finish handler applies
        // even when the slot change is blocked.
        if (controller.inProgress()) {
            event.isCancelled = true
        }
        this.handler(controller, event.player, "held", event)
    }

    @EventHandler
    internal fun event(event: PlayerSwapHandItemsEvent) {
        val controller = AnimationAPI.playerControllerManager.get(event.player)
        if (controller.inProgress()) {
            event.isCancelled = true
        }
        this.handler(controller, event.player, "swap", event)
    }

    private fun handler(player: Player, type: String, event: Event) {
        val controller = AnimationAPI.playerControllerManager.get(player)
        this.handler(controller, player, type, event)
    }

    private fun handler(controller: PlayerController, player: Player, type: String, event: Event) {
        if (this.finish.contains(player.uniqueId)) {
            val finishHandler = AnimationAPI.finishHandlerManager.get(type)
            if (finishHandler != null) {
                val processAnimation = controller.processAnimation
                val script = finishHandler.script
                // With no running animation or no script, stop or reset applies at once; if the
                // script returns a null future, neither is applied.
                if (processAnimation != null && script != null) {
                    val helper = LinkedHashMap<String, Any>()
                    // Variables passed to the script: the triggering Bukkit event under "@event"
                    // and the running animation's name under "animation".
                    helper["@event"] = event
                    helper["animation"] = processAnimation.animation.name
                    val future = AnimationAPI.eval(script, player, helper)
                    if (future != null) {
                        // Stop or reset is deferred until the script completes, which may be after
                        // the mark below has already been cleared.
                        future.thenAccept {
                            this.handler(player, controller, finishHandler)
                        }
                    }
                } else {
                    this.handler(player, controller, finishHandler)
                }
            }
        }
        // The mark is cleared on every handled action, even when no handler exists for the type,
        // so each finish applies at most one handler.
        this.finish.remove(player.uniqueId)
    }

    /**
     * Applies the handler's flags: stop calls stopAnimation with true, and reset resets the
     * player's tracker.
     */
    private fun handler(player: Player, controller: PlayerController, finishHandler: FinishHandler) {
        if (finishHandler.stop) {
            controller.stopAnimation(true)
        }
        if (finishHandler.reset) {
            AnimationAPI.playerTrackerManager.reset(player)
        }
    }
}
