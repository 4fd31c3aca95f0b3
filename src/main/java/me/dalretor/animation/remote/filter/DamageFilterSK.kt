/*
 * A damage filter that ignores both the attacker and the victim and returns the static
 * Skill.isSkillDamage() result.
 */
package me.dalretor.animation.remote.filter

import com.sucy.skill.api.skills.Skill
import me.dalretor.animation.api.DamageFilter
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player

class DamageFilterSK : DamageFilter {
    override fun checker(attacker: Player, victim: LivingEntity): Boolean {
        return Skill.isSkillDamage()
    }
}
