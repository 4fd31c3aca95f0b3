/*
 * Carries one player-caused hit to listeners as a proxy event: the attacker, the living victim,
 * the damage amount and the Bukkit damage cause.
 */
package me.dalretor.animation.api.event

import me.dalretor.animation.taboolib.platform.type.BukkitProxyEvent
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent

class DamageEvent(
    val attacker: Player,
    val victim: LivingEntity,
    val damage: Double,
    val cause: EntityDamageEvent.DamageCause
): BukkitProxyEvent()
