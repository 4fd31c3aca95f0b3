/*
 * Manages AnimationItem entries in the animation folder and resolves an id, player and data map to
 * an Animation or null.
 */
package me.dalretor.animation.api.animation

import me.dalretor.animation.authorization.Authentication
import me.dalretor.animation.common.AutomatedFolder
import org.bukkit.entity.Player

@Authentication
abstract class AnimationManager: AutomatedFolder<AnimationItem>("animation") {

    abstract fun getAnimation(id: String, player: Player, data: MutableMap<String, Any?>): Animation?
}
