/*
 * A MythicMobs mechanic that spawns a named Adyeshach entity at a skill target for a player caster
 * and hands it to EntityManager, so it can later be removed by id. Each option is a placeholder
 * resolved per cast from the skill line, with a default when absent. Entity targets are reduced to
 * their location, so both kinds of target take the same path.
 */
package me.dalretor.animation.remote.hooked.mythicmobs.mechanic

import ink.ptms.adyeshach.core.entity.EntityTypes
import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill
import io.lumine.xikage.mythicmobs.skills.ITargetedLocationSkill
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import me.dalretor.animation.remote.hooked.mythicmobs.MythicMobHooker

@MythicMobHooker.MechanicId("npcsummon")
class SummonMechanic(skill: String, mcl: MythicLineConfig) : SkillMechanic(skill, mcl),
    ITargetedEntitySkill, ITargetedLocationSkill {
    private val id = mcl.getPlaceholderString("id", "id")
    private val type = mcl.getPlaceholderString(arrayOf("type", "t"), "HUSK")
    private val name = mcl.getPlaceholderString(arrayOf("name", "n"), "动作大师")
    private val yaw = mcl.getPlaceholderDouble(arrayOf("yaw"), 0.0)
    private val pitch = mcl.getPlaceholderDouble(arrayOf("pitch"), 0.0)
    private val offsetX = mcl.getPlaceholderDouble(arrayOf("offsetX", "x"), 0.0)
    private val offsetY = mcl.getPlaceholderDouble(arrayOf("offsetY", "y"), 0.0)
    private val offsetZ = mcl.getPlaceholderDouble(arrayOf("offsetZ", "z"), 0.0)

    override fun castAtEntity(data: SkillMetadata, target: AbstractEntity): Boolean {
        return castAtLocation(data, target.location)
    }

    override fun castAtLocation(data: SkillMetadata, target: AbstractLocation): Boolean {
        // Only players may cast, because the spawned entity is tagged with its caster. Any other
        // caster makes the cast fail, and nothing spawns.
        if (!data.caster.entity.isPlayer) {
            return false
        }
        val caster = BukkitAdapter.adapt(data.caster.entity.asPlayer())
        val location =
            BukkitAdapter.adapt(target).clone()
                .apply { this.pitch = this@SummonMechanic.pitch[data].toFloat() }
                .apply { this.yaw = this@SummonMechanic.yaw[data].toFloat() }
        // Offsets are in world axes, not relative to facing, so a target at (10, 64, 10) with x=1
        // and y=2 gives (11, 66, 10).
        location.add(offsetX[data], offsetY[data], offsetZ[data])
        // The type is upper-cased, so "husk" matches HUSK. A name with no matching constant makes
        // valueOf throw, and then nothing is spawned.
        EntityManager.create(
            id[data],
            name[data],
            EntityTypes.valueOf(type[data].uppercase()),
            location,
            caster
        )
        return true
    }
}
