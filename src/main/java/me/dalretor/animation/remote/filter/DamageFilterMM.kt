/*
 * A damage filter that passes only when the attacking player carries "doing-skill-damage"
 * metadata; the victim is not checked.
 */
package me.dalretor.animation.remote.filter

import me.dalretor.animation.api.DamageFilter
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class DamageFilterMM : DamageFilter {

    override fun checker(attacker: Player, victim: LivingEntity): Boolean {
        return attacker.hasMetadata("doing-skill-damage")
    }
}
