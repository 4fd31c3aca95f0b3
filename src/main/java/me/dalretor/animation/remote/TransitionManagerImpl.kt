/*
 * Keeps one PlayerTransition per player name, created on first access, and forwards set and
 * handler calls to it. The manager registers itself as a listener when it is constructed. A quit
 * or kick drops the player's entry, closing an animation installs an empty Transition, and a
 * finished animation triggers the player's transition handling.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.Transition
import me.dalretor.animation.api.animation.TransitionManager
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent
import java.util.LinkedList

class TransitionManagerImpl : TransitionManager, Listener {

    /**
     * Keyed by player name rather than UUID; because the entry is removed on kick or quit, a
     * rejoining player starts with a fresh PlayerTransition.
     */
    private val map = HashMap<String, PlayerTransition>()

    init {
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
    }

    operator fun get(player: Player): PlayerTransition {
        return map.computeIfAbsent(player.name) { PlayerTransition(player) }
    }

    override fun handler(player: Player) {
        this[player].handler()
    }

    override fun set(player: Player, transition: Transition) {
        this[player].set(transition)
    }

    @EventHandler
    internal fun event(event: PlayerKickEvent) {
        map.remove(event.player.name)
    }

    @EventHandler
    internal fun event(event: PlayerQuitEvent) {
        map.remove(event.player.name)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationCloseEvent) {
        // Goes through AnimationAPI.transitionManager rather than this, so it acts on whichever
        // manager is registered there.
        AnimationAPI.transitionManager.set(event.player, Transition(LinkedList(), LinkedHashMap()))
    }

    // After the other finish handlers, so they do not undo the next animation's switch.
    @EventHandler(priority = EventPriority.HIGH)
    internal fun event(event: PlayerAnimationFinishEvent) {
        AnimationAPI.transitionManager.handler(event.player)
    }
}
