/*
 * On a subject event, picks and plays at most one animation from the player's current controller's
 * trackers. Memo holds the id of the tracker that last played and its timer. That tracker's
 * transforms still inside their interval window are queued first, then trackers matching the
 * subject name directly. Entries are checked in queue order. The first that passes its condition,
 * energy, cooldown and switch plays its first animation and hands the rest to the transition
 * manager.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.animation.Transition
import me.dalretor.animation.api.controller.PlayerTracker
import me.dalretor.animation.api.controller.TrackerMatch
import me.dalretor.animation.module.CooldownModule
import me.dalretor.animation.module.EnergyModule
import org.bukkit.GameMode
import org.bukkit.entity.Player
import java.util.LinkedList

/**
 * Animation-API
 * me.dalretor.animation.remote.PlayerTrackerImpl
 */
class PlayerTrackerImpl(
    player: Player
) : PlayerTracker(player) {
    private val memo = Memo()

    override fun mark(tracker: String, duration: Long) {
        // Stores an absolute time: a duration of 500 at time 10000 gives 10500, so a transform
        // with interval 200 stays eligible until 10700.
        memo.set(tracker, System.currentTimeMillis() + duration)
    }

    override fun reset() {
        memo.reset()
    }

    override fun <T : Any> subject(subject: Subject<*>, event: T) {
        // Spectators and dead players never trigger animations here.
        if (player.gameMode == GameMode.SPECTATOR || player.isDead) return
        val origin = AnimationAPI.playerControllerManager.get(player)
        val originController = origin.currentController ?: return

        val originTrackers = originController.trackers.filter { it.match.tracker == subject.name }
        // Finds the tracker that last played, by the id kept in memo, so its transforms can take
        // priority.
        val memoTracker = originController.trackers.firstOrNull { it.id == memo.actuator }

        val resultQueue = LinkedList<Data>()

        memoTracker?.transform?.filter {
            // Window check: interval 200 with timer 10500 passes only while now is below 10700.
            it.match.tracker == subject.name && it.interval + memo.timer > System.currentTimeMillis()
        }?.forEach {
            resultQueue.add(Data(
                it.transform,
                it.match,
                originController.trackers.firstOrNull { obj -> obj.id == it.transform }?.animations ?: return@forEach,
                it.action
            ))
        }

        originTrackers.forEach {
            resultQueue.add(Data(
                it.id,
                it.match,
                it.animations,
                null
            ))
        }

        while (resultQueue.isNotEmpty()) {
            val entry = resultQueue.poll()
            // T is erased, so the cast checks only that it is a Subject; a null tracker name or
            // unknown subject skips the entry.
            val subject = AnimationAPI.subjectManager[entry.match.tracker ?: continue] as? Subject<T> ?: continue
            // An entry whose checker result is not yet available comes back null and is skipped.
            val result = subject.checker(entry.match.condition, player, event).getNow(null) ?: continue
            if (!result.result) continue
            // The run script is evaluated before the energy and cooldown checks, so it runs even
            // if those later reject the entry.
            if (entry.run != null) AnimationAPI.eval(entry.run, player, result.variable)
            if (entry.animations.isEmpty()) continue
            // Copied so polling leaves entry.animations intact; what remains after the first
            // becomes the transition queue.
            val animations = LinkedList(entry.animations)
            val first = animations.poll()
            // Energy is checked first; if it fails, cooldown is never applied.
            if (!EnergyModule.apply(player, first) || !CooldownModule.apply(player, first)) continue
            val animation = AnimationAPI.animationManager.getAnimation(first, player, result.variable) ?: continue
            // A null process means the switch was refused, and the next queued entry is tried.
            val process = origin.switchAnimation(animation, result.variable)
            if (process != null) {
                // The loop stops after a switch, so the first matching entry alone plays and
                // sets the memo.
                memo.set(
                    entry.id,
                    process.timer
                )
                // With animations [a, b, c], a has just started and [b, c] is queued to follow.
                AnimationAPI.transitionManager.set(
                    player,
                    Transition(
                        animations,
                        result.variable
                    )
                )
                break
            }
        }
    }

    /**
     * data
     */
    class Memo(
        var actuator: String? = null,
        var timer: Long = 0
    ) {
        /**
         * Returns this so calls can be chained.
         */
        fun set(actuator: String, timer: Long): Memo {
            this.actuator = actuator
            this.timer = timer
            return this
        }

        fun reset(): Memo {
            this.actuator = null
            this.timer = 0
            return this
        }

        override fun toString(): String {
            return "Data(actuator=$actuator, timer=$timer)"
        }
    }

    /**
     * data
     */
    class Data(
        val id: String,
        val match: TrackerMatch,
        val animations: List<String>,
        val run: String?
    )
}
