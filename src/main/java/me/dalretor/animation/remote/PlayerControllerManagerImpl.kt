/*
 * Keeps one PlayerController per player, chooses which registered Controller applies to each
 * player through asynchronous condition checks, and ticks every online player's controller on each
 * server tick. Held-item, hand-swap, slot-update and inventory-click events only add the player's
 * UUID to the flagged set. The repeating main-thread task started in init then re-runs controller
 * selection for each flagged online player, clears the flag and calls onTick. Selection tries
 * controllers from highest to lowest priority, testing each one's conditions one after another
 * through chained futures. Quit and kick drop both the stored controller and the flag.
 */
package me.dalretor.animation.remote

import eos.moe.dragoncore.api.event.PlayerSlotUpdateEvent
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.api.controller.PlayerControllerManager
import me.dalretor.animation.api.event.PlayerControllerUpdateEvent
import me.dalretor.animation.taboolib.common.platform.function.submit
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent

class PlayerControllerManagerImpl : PlayerControllerManager, Listener {

    /**
     * Keyed by player name, not UUID; entries are created lazily by get and removed only on quit
     * or kick.
     */
    private val playerControllers = ConcurrentHashMap<String, PlayerController>()

    // Players whose controller has to be re-evaluated on the next tick
    private val flagged = ConcurrentSkipListSet<UUID>()

    /**
     * A new entry also flags the player, so the next tick chooses its controller; an existing
     * entry is returned as is.
     */
    override operator fun get(player: Player): PlayerController {
        return playerControllers.getOrPut(player.name) {
            flagged.add(player.uniqueId)
            PlayerControllerImpl(player)
        }
    }

    override fun setPlayerController(
        player: Player,
        controller: Controller?
    ) {
        val playerController = get(player)
        // An unchanged controller, including null to null, fires no event and leaves the running
        // animation alone.
        if (playerController.currentController == controller) {
            return
        }
        val event = PlayerControllerUpdateEvent(player, playerController, controller)
        // Only when the event call returns true is the animation stopped and the controller
        // replaced, using event.to, which may differ from the requested controller.
        if (event.call()) {
            playerController.stopAnimation(true)
            playerController.currentController = event.to
        }
    }

    override fun setPlayerController(player: Player) {
        // The selection result arrives through a future, so setPlayerController runs when the last
        // condition check completes, on the thread that completes it.
        getController(player).thenAccept {
            setPlayerController(player, it)
        }
    }

    private fun getController(player: Player): CompletableFuture<Controller?> {
        // The controllers are sorted by descending priority; for example, priorities 5, 10 and 1
        // are tried in the order 10, 5, 1.
        return with(
            AnimationAPI.controllerManager.values().toList()
                .sortedByDescending { it.options.priority }
        ) {
            val future = CompletableFuture<Controller?>()
            findController(this, this@PlayerControllerManagerImpl, player, future, 0)
            future
        }
    }

    // Completes with the first controller (highest priority first) whose conditions all pass, or null
    private fun findController(
        controllers: List<Controller>,
        manager: PlayerControllerManagerImpl,
        player: Player,
        future: CompletableFuture<Controller?>,
        cur: Int
    ) {
        if (cur < controllers.size) {
            val controller = controllers[cur]
            // Each controller gets a fresh variable map, so variables set while checking one
            // controller do not leak into the next.
            val condition = manager.checker(controller.options.condition, player, mutableMapOf())
            condition.thenAccept {
                if (Coerce.toBoolean(it)) {
                    future.complete(controller)
                } else {
                    // The recursion runs inside the callback, so the next controller is checked
                    // only after this one's result is known.
                    findController(controllers, manager, player, future, cur + 1)
                }
            }
        } else {
            future.complete(null)
        }
    }

    private fun checker(
        conditions: List<String>,
        player: Player,
        variable: MutableMap<String, Any?>
    ): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        checkConditions(conditions, player, variable, future, 0)
        return future
    }

    private fun checkConditions(
        conditions: List<String>,
        player: Player,
        variable: MutableMap<String, Any?>,
        future: CompletableFuture<Boolean>,
        cur: Int
    ) {
        if (cur < conditions.size) {
            val condition = conditions[cur]
            // A null result from eval counts as a failed condition and ends the chain with false.
            val e = AnimationAPI.eval(condition, player, variable)
            e?.thenAccept {
                if (Coerce.toBoolean(it)) {
                    checkConditions(conditions, player, variable, future, cur + 1)
                } else {
                    future.complete(false)
                }
            } ?: future.complete(false)
        } else {
            // Reaching the end means every condition passed, so an empty condition list makes the
            // controller match whenever it is reached.
            future.complete(true)
        }
    }

    @EventHandler
    internal fun event(event: PlayerKickEvent) {
        playerControllers.remove(event.player.name)
        flagged.remove(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerQuitEvent) {
        playerControllers.remove(event.player.name)
        flagged.remove(event.player.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerItemHeldEvent) {
        add(event.player)
    }

    @EventHandler
    internal fun event(event: PlayerSwapHandItemsEvent) {
        add(event.player)
    }

    @EventHandler
    internal fun event(event: PlayerSlotUpdateEvent) {
        add(event.player)
    }

    @EventHandler
    internal fun event(event: InventoryClickEvent) {
        // This works like add, but reads the UUID from whoClicked.
        if (flagged.contains(event.whoClicked.uniqueId)) return
        flagged.add(event.whoClicked.uniqueId)
    }

    private fun add(player: Player) {
        if (flagged.contains(player.uniqueId)) return
        flagged.add(player.uniqueId)
    }

    init {
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
        // Every tick: re-evaluate the controller of flagged players, then tick each player's controller
        submit(async = false, period = 1) {
            Bukkit.getOnlinePlayers().forEach { player ->
                if (flagged.contains(player.uniqueId)) {
                    setPlayerController(player)
                    flagged.remove(player.uniqueId)
                }
                get(player).onTick()
            }
        }
    }
}
