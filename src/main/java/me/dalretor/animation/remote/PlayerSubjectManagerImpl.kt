/*
 * Keeps one PlayerSubjectImpl per player name, created on first lookup, and forwards calls to it.
 * As a Bukkit listener it records the active animation's source uniqueId on a switch event and
 * clears it to null on finish or close.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.controller.PlayerSubjectManager
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class PlayerSubjectManagerImpl : PlayerSubjectManager, Listener {
    /**
     * Keyed by player name; an entry stays until release, and a later get builds a fresh one.
     */
    private val map = HashMap<String, PlayerSubjectImpl>()

    init {
        // Registering in init means constructing an instance is enough for it to receive events.
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
    }

    override fun get(player: Player): PlayerSubjectImpl {
        return map.getOrPut(player.name) { PlayerSubjectImpl(player) }
    }

    override fun setAnimationId(player: Player, id: String?) {
        return get(player).set(id)
    }

    override fun <T : Any> subject(player: Player, subject: Subject<*>, event: T) {
        return get(player).subject(subject, event)
    }

    override fun release(player: Player) {
        map.remove(player.name)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationSwitchEvent) {
        // get inside setAnimationId creates the player's entry if the event arrives before any
        // other call.
        setAnimationId(event.player, event.animation.source.uniqueId)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationFinishEvent) {
        setAnimationId(event.player, null)
    }

    @EventHandler
    internal fun event(event: PlayerAnimationCloseEvent) {
        setAnimationId(event.player, null)
    }
}
