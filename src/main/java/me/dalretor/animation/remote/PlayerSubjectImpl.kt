/*
 * Stores a single animation id for a player. When a subject event arrives, it walks that
 * animation's subject entries, checks each matching entry's condition, and runs the entry's script
 * if the condition passes.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.controller.PlayerSubject
import org.bukkit.entity.Player

class PlayerSubjectImpl(player: Player) : PlayerSubject(player) {
    private var animation: String? = null

    override fun set(animationId: String?) {
        // A null id turns off all subject handling in subject.
        this.animation = animationId
    }

    override fun <T : Any> subject(subject: Subject<*>, event: T) {
        animation?.let {
            AnimationAPI.animationManager.getItemOrNull(it)
        }?.subjects?.forEach { s ->
            val tracker = AnimationAPI.subjectManager.get(s.match.tracker ?: return@forEach)
            if (tracker == subject) {
                (tracker as Subject<T>).checker(s.match.condition, player, event)
                    .thenAccept { result ->
                        if (result.result) {
                            s.run?.let {
                                // The script is evaluated with the variables produced by the
                                // condition check.
                                AnimationAPI.eval(it, player, result.variable)
                            }
                        }
                    }
            }
        }
    }
}
