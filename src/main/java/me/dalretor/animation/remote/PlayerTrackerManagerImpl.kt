/*
 * Lazily creates one PlayerTrackerImpl per player name and forwards each call to it. make passes
 * the tracker's id with the duration, reset clears that player's memo, and release drops the
 * entry.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.controller.PlayerTracker
import me.dalretor.animation.api.controller.PlayerTrackerManager
import me.dalretor.animation.api.controller.Tracker
import org.bukkit.entity.Player

class PlayerTrackerManagerImpl : PlayerTrackerManager {
    private val map = HashMap<String, PlayerTracker>()

    override fun get(player: Player): PlayerTracker {
        return map.getOrPut(player.name) { PlayerTrackerImpl(player) }
    }

    override fun make(player: Player, tracker: Tracker, duration: Long) {
        // make and reset go through get, so they create an entry for a player not yet tracked.
        return get(player).mark(tracker.id, duration)
    }

    override fun reset(player: Player) {
        return get(player).reset()
    }

    override fun <T : Any> subject(player: Player, subject: Subject<*>, event: T) {
        return get(player).subject(subject, event)
    }

    override fun release(player: Player) {
        map.remove(player.name)
    }
}
