/*
 * Defines two player-movement subjects. Sprint sends for every sprint toggle and has no
 * conditions, so it matches both starting and stopping. Landing is also a Bukkit listener that
 * watches move events and marks players whose height changes in a set shared between its handlers.
 * It raises PlayerLandingEvent when a marked player reaches a whole-block height, and its kick and
 * quit handlers drop departed players from the set.
 */
package me.dalretor.animation.remote.tracker

import java.util.HashSet
import java.util.UUID

import me.dalretor.animation.api.event.PlayerLandingEvent
import me.dalretor.animation.remote.DefaultSubject
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.player.PlayerToggleSprintEvent

class PlayerSubject {
    class Sprint : DefaultSubject<PlayerToggleSprintEvent>() {

        override val name: String = "player sprint"
        override val event: Class<PlayerToggleSprintEvent> = PlayerToggleSprintEvent::class.java

        init {
            sender { it.player }
        }
    }

    class Landing : DefaultSubject<PlayerLandingEvent>(), Listener {

        override val name: String = "player landing"
        override val event: Class<PlayerLandingEvent> = PlayerLandingEvent::class.java
        /**
         * UUIDs of players seen moving vertically and not yet cleared by a landing; shared by all
         * three handlers.
         */
        private val floatingPlayers = HashSet<UUID>()

        init {
            sender { it.player }
            // Registration happens in the constructor, so every Landing instance adds its own
            // handlers.
            Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
        }

        @EventHandler
        internal fun event(event: PlayerMoveEvent) {
            val to = event.to ?: return
            // Flying or spectating players are skipped entirely, so their marks are neither added
            // nor cleared.
            if (event.player.isFlying || event.player.gameMode == GameMode.SPECTATOR) {
                return
            }
            if (event.from.y != to.y && !floatingPlayers.contains(event.player.uniqueId)) {
                floatingPlayers.add(event.player.uniqueId)
            }
            // blockY is the floor of y, so this holds only at a whole-number height: moving to
            // 65.0 gives 65 >= 65.0 and lands, while 64.5 gives 64 >= 64.5, which is false.
            if (floatingPlayers.contains(event.player.uniqueId) && to.blockY >= to.y) {
                // The mark is cleared only when call() returns true; otherwise it stays and the
                // event is raised again on a later qualifying move.
                if (PlayerLandingEvent(event.player).call()) {
                    floatingPlayers.remove(event.player.uniqueId)
                }
            }
        }

        @EventHandler
        internal fun event(event: PlayerKickEvent) {
            floatingPlayers.remove(event.player.uniqueId)
        }

        @EventHandler
        internal fun event(event: PlayerQuitEvent) {
            floatingPlayers.remove(event.player.uniqueId)
        }
    }
}
