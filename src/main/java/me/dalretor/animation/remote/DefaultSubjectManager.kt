/*
 * Keeps a registry of subjects by name and hooks each listening subject to its Bukkit event,
 * passing the resolved player to the tracker and subject managers. It also frees player state on
 * quit or kick. The constructor registers this object as a Bukkit listener right away, so
 * bukkitPlugin must already be usable when it is built.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.SubjectManager
import me.dalretor.animation.taboolib.common.platform.function.registerBukkitListener
import me.dalretor.animation.taboolib.common.platform.function.submitAsync
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent

class DefaultSubjectManager : SubjectManager, Listener {

    init {
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
    }

    private val map = HashMap<String, Subject<*>>()

    override fun register(subject: Subject<*>) {
        // A second subject with the same name replaces the map entry, and its listener is
        // registered as well.
        map[subject.name] = subject
        registerListener(subject)
    }

    override fun get(name: String): Subject<*>? {
        return map[name]
    }

    /**
     * The generic T ties the subject's event type to the event handed to sender and to both
     * managers.
     */
    private fun <T> registerListener(subject: Subject<T>) {
        if (subject.isListener) {
            registerBukkitListener(subject.event, subject.priority, subject.ignoreCancelled) {
                // Events for which the subject finds no player are ignored.
                val player = subject.sender(it) ?: return@registerBukkitListener
                // With isAsync the two calls run off the event thread, and otherwise they run
                // during event dispatch; either way the tracker manager is called before the
                // subject manager.
                if (subject.isAsync) {
                    submitAsync {
                        AnimationAPI.playerTrackerManager.subject(player, subject, it)
                        AnimationAPI.playerSubjectManager.subject(player, subject, it)
                    }
                } else {
                    AnimationAPI.playerTrackerManager.subject(player, subject, it)
                    AnimationAPI.playerSubjectManager.subject(player, subject, it)
                }
            }
        }
    }

    @EventHandler
    internal fun event(e: PlayerQuitEvent) {
        // Quit and kick release the same state, so a player who leaves either way is cleared from
        // both managers.
        AnimationAPI.playerTrackerManager.release(e.player)
        AnimationAPI.playerSubjectManager.release(e.player)
    }

    @EventHandler
    internal fun event(e: PlayerKickEvent) {
        AnimationAPI.playerTrackerManager.release(e.player)
        AnimationAPI.playerSubjectManager.release(e.player)
    }

}
