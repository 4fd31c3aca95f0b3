/*
 * Contract for registering DamageFilter instances and giving its own yes-or-no verdict for an
 * attacker and victim pair.
 */
package me.dalretor.animation.api

import me.dalretor.animation.authorization.Authentication
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

@Authentication
interface DamageFilterManager {

    fun register(damageFilter: DamageFilter)

    fun checker(attacker: Player, victim: LivingEntity): Boolean
}
