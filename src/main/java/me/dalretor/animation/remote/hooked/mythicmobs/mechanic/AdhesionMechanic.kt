/*
 * Provides the npcadhesion mechanic. For a targeted entity, it looks up one or more entity
 * instances and sends each viewer of each instance a location-bind packet that pairs that instance
 * with the target. The id and offsets are placeholders resolved at each cast, while the rotation
 * flags are fixed when the config line is parsed.
 */
package me.dalretor.animation.remote.hooked.mythicmobs.mechanic

import eos.moe.dragoncore.network.PacketSender
import ink.ptms.adyeshach.core.entity.EntityInstance
import io.lumine.xikage.mythicmobs.adapters.AbstractEntity
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.ITargetedEntitySkill
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderFloat
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderString
import me.dalretor.animation.remote.hooked.mythicmobs.MythicMobHooker

@MythicMobHooker.MechanicId(key = "npcadhesion")
class AdhesionMechanic(skill: String, mcl: MythicLineConfig) : SkillMechanic(skill, mcl), ITargetedEntitySkill {

    private val id: PlaceholderString
    /**
     * yaw and pitch are read once at construction and default to false, unlike the placeholder
     * fields.
     */
    private val yaw: Boolean
    private val pitch: Boolean
    private val offsetX: PlaceholderFloat
    private val offsetY: PlaceholderFloat
    private val offsetZ: PlaceholderFloat

    init {
        id = mcl.getPlaceholderString("id", "id")
        yaw = mcl.getBoolean(arrayOf("yaw"), false)
        pitch = mcl.getBoolean(arrayOf("pitch"), false)
        // Each offset accepts its long or short key, such as offsetX or x, and defaults to 0.
        offsetX = mcl.getPlaceholderFloat(arrayOf("offsetX", "x"), 0.0f)
        offsetY = mcl.getPlaceholderFloat(arrayOf("offsetY", "y"), 0.0f)
        offsetZ = mcl.getPlaceholderFloat(arrayOf("offsetZ", "z"), 0.0f)
    }

    override fun castAtEntity(data: SkillMetadata, target: AbstractEntity): Boolean {
        val id = id.get(data)
        // A value like "a, b" becomes the ids a and b; each is looked up separately and all
        // results are merged into one list.
        val entityInstances = id.split(",").map { it.trim() }.flatMap { EntityManager.get(it) }

        val offsetX = offsetX.get(data)
        val offsetY = offsetY.get(data)
        val offsetZ = offsetZ.get(data)

        for (instance in entityInstances) {
            adhesion(instance, target, offsetX, offsetY, offsetZ, yaw, pitch)
        }
        // True is returned even when no instance matched the ids.
        return true
    }

    private fun adhesion(
        entityInstance: EntityInstance,
        target: AbstractEntity,
        offsetX: Float,
        offsetY: Float,
        offsetZ: Float,
        yaw: Boolean,
        pitch: Boolean
    ) {
        // Only the instance's current viewers receive the packet, which carries the instance's
        // normalizeUniqueId and the target's uniqueId.
        entityInstance.forViewers { viewer ->
            PacketSender.sendEntityLocationBind(
                viewer, entityInstance.normalizeUniqueId, target.uniqueId,
                offsetX, offsetY, offsetZ, yaw, pitch
            )
        }
    }
}
