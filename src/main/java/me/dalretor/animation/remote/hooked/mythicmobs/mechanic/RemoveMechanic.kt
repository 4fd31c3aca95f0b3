/*
 * A MythicMobs mechanic that needs no target and despawns entities created through EntityManager
 * by their id.
 */
package me.dalretor.animation.remote.hooked.mythicmobs.mechanic

import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.INoTargetSkill
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import me.dalretor.animation.remote.hooked.mythicmobs.MythicMobHooker

@MythicMobHooker.MechanicId("npcremove")
class RemoveMechanic(skill: String, mcl: MythicLineConfig) : SkillMechanic(skill, mcl),
    INoTargetSkill {
    private val id = mcl.getPlaceholderString(arrayOf("id"), "id")

    override fun cast(data: SkillMetadata): Boolean {
        // The id is resolved on each cast and may list several ids, so "a, b" removes every entity
        // with id a and every one with id b. The method returns true even when none existed.
        id[data].split(",").map { it.trim() }.forEach {
            EntityManager.remove(it)
        }
        return true
    }
}
