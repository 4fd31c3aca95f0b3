/*
 * Keeps one PlayerKeystroke per player name and forwards each per-player call to it, creating the
 * entry on first access. Constructing the manager registers it as a Bukkit listener, so kicks and
 * quits drop a player's key state and finished animations can replay held keys.
 */
package me.dalretor.animation.remote.keystroke

import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.api.keystroke.Keystroke
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst.MatchingType
import me.dalretor.animation.api.keystroke.PlayerKeystroke
import me.dalretor.animation.api.keystroke.PlayerKeystrokeManager
import me.dalretor.animation.remote.KEY_KEEP_DOWN
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent

class PlayerKeystrokeManagerImpl : PlayerKeystrokeManager, Listener {

    /**
     * Keyed by name, not by Player object; after a kick or quit, the next call builds a fresh
     * PlayerKeystroke with no keys.
     */
    private val map = HashMap<String, PlayerKeystroke>()

    init {
        // Registration happens per instance, so each constructed manager receives these events.
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
    }

    override fun get(player: Player): PlayerKeystroke {
        return map.getOrPut(player.name) { PlayerKeystrokeImpl(player) }
    }

    override fun down(player: Player, name: String) {
        get(player).down(name)
    }

    override fun down(player: Player) {
        get(player).down()
    }

    override fun release(player: Player, name: String) {
        get(player).release(name)
    }

    override fun release(player: Player) {
        get(player).release()
    }

    override fun getKeystroke(player: Player, name: String): Keystroke {
        return get(player).getKeystroke(name)
    }

    override fun getDownKeystrokes(player: Player): List<Keystroke> {
        return get(player).getDownKeystrokes()
    }

    override fun getKeystrokes(player: Player): List<Keystroke> {
        return get(player).getKeystrokes()
    }

    override fun getKeystrokeAnalyst(player: Player, type: MatchingType): KeystrokeAnalyst {
        return get(player).getAnalyst(type)
    }

    @EventHandler
    internal fun event(event: PlayerKickEvent) {
        // If a quit follows the kick, the second remove finds nothing and does nothing.
        map.remove(event.player.name)
    }

    @EventHandler
    internal fun event(event: PlayerQuitEvent) {
        map.remove(event.player.name)
    }

    // Re-fires down events for held keys once an animation ends, unless disabled
    @EventHandler(priority = EventPriority.HIGHEST)
    internal fun event(event: PlayerAnimationFinishEvent) {
        // HIGHEST priority makes this run after the LOWEST through HIGH handlers of the finish
        // event.
        if (!KEY_KEEP_DOWN) {
            // For a player not yet in the map this creates an empty entry, so no events fire.
            down(event.player)
        }
    }
}
