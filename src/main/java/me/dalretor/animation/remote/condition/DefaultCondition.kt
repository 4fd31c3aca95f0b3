/*
 * Checks a player against MythicMobs skill conditions. It builds skill metadata with the API
 * trigger, with the player as both caster and trigger, the player's location as origin, empty
 * target sets and power 1. Every condition that the skill manager gets from the data's list must
 * then pass for that metadata.
 */
package me.dalretor.animation.remote.condition

import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.mobs.GenericCaster
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.SkillTrigger
import me.dalretor.animation.api.controller.Condition
import me.dalretor.animation.common.Data
import org.bukkit.entity.Player

class DefaultCondition : Condition {

    override val name = "mm"

    override fun checker(player: Player, data: Data): Boolean {
        val adapt = BukkitAdapter.adapt(player)
        val metadata = SkillMetadata(
            SkillTrigger.API,
            GenericCaster(adapt),
            adapt,
            adapt.location,
            HashSet(),
            HashSet(),
            1f
        )
        // An empty condition list passes, because all is true on no elements, and evaluation stops
        // at the first condition that fails.
        return MythicMobs.inst().skillManager.getConditions(data.asList()).all { it.evaluateTrigger(metadata) }
    }
}
