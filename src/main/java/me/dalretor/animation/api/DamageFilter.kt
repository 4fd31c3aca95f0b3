/*
 * Contract for a yes-or-no check on a player attacking a living entity.
 */
package me.dalretor.animation.api

import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

interface DamageFilter {

    fun checker(attacker: Player, victim: LivingEntity): Boolean
}
