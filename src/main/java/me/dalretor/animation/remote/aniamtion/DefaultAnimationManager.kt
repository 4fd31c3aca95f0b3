/*
 * Turns a configured AnimationItem into an Animation for one player by evaluating its speed,
 * duration and internal expressions. Each result is stored in the caller's data map before the
 * next expression runs, so later expressions can read earlier values.
 */
package me.dalretor.animation.remote.aniamtion

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.Animation
import me.dalretor.animation.api.animation.AnimationItem
import me.dalretor.animation.api.animation.AnimationManager
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import org.bukkit.entity.Player

class DefaultAnimationManager: AnimationManager() {

    override fun getAnimation(id: String, player: Player, data: MutableMap<String, Any?>): Animation? {
        val item = getItemOrNull(id) ?: return null
        // A missing expression, a null evaluation or a future not yet finished all give 1, since
        // getNow does not wait for the result.
        val speedValue = item.speed?.let { AnimationAPI.eval(it, player, data)?.thenApply { Coerce.toFloat(it) }?.getNow(1F) } ?: 1F
        data["speed"] = speedValue
        val durationValue = item.duration?.let { AnimationAPI.eval(it, player, data)?.thenApply { Coerce.toLong(it) }?.getNow(1L) } ?: 1L
        // Stored before internal is evaluated so its expression can read the duration.
        data["duration"] = durationValue
        // Falls back to the duration when no internal value is configured or it cannot be evaluated
        val internalValue = item.internal?.let { AnimationAPI.eval(it, player, data)?.thenApply { Coerce.toLong(it) }?.getNow(1L) } ?: durationValue

        return Animation(
            name = item.name,
            speed = speedValue,
            duration = durationValue,
            internal = internalValue,
            source = item
        )
    }

    override fun createItem(config: ConfigurationSection): AnimationItem {
        return AnimationItem(config)
    }

}
