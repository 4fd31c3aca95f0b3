/*
 * A damage filter that ignores the attacker and the victim and returns whatever API.isSkill()
 * reports.
 */
package me.dalretor.animation.remote.filter

import me.dalretor.animation.api.DamageFilter
import me.monsterxz.attributemm.API
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class DamageFilterAPMM : DamageFilter {

    override fun checker(attacker: Player, victim: LivingEntity): Boolean {
        return API.isSkill()
    }
}
