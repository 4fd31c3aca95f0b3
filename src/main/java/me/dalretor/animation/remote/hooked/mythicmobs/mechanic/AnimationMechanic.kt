/*
 * Provides the npcanimation mechanic, which sets or removes an animation on entity instances for
 * every player in the caster's world. All parameters except remove are placeholders resolved at
 * each cast. remove decides whether subEntityAnimation or setEntityAnimation is called on
 * dragonEngine.
 */
package me.dalretor.animation.remote.hooked.mythicmobs.mechanic

import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.INoTargetSkill
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderFloat
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderInt
import io.lumine.xikage.mythicmobs.skills.placeholders.parsers.PlaceholderString
import me.dalretor.animation.remote.dragonEngine
import me.dalretor.animation.remote.hooked.mythicmobs.MythicMobHooker
import org.bukkit.Location
import org.bukkit.entity.Player

@MythicMobHooker.MechanicId(key = "npcanimation")
class AnimationMechanic(skill: String, mcl: MythicLineConfig) : SkillMechanic(skill, mcl), INoTargetSkill {

    private val id: PlaceholderString
    private val name: PlaceholderString
    private val transition: PlaceholderInt
    private val speed: PlaceholderFloat
    private val remove: Boolean

    init {
        // Unlike npcadhesion, the id is not split on commas, so the whole resolved value is used
        // for one lookup.
        id = mcl.getPlaceholderString(arrayOf("id"), "id")
        name = mcl.getPlaceholderString(arrayOf("name"), "name")
        transition = mcl.getPlaceholderInteger(arrayOf("transition"), 0)
        // speed defaults to 1 and transition to 0; speed is passed only when setting an animation,
        // not when removing one.
        speed = mcl.getPlaceholderFloat(arrayOf("speed"), 1f)
        remove = mcl.getBoolean(arrayOf("remove"), false)
    }

    override fun cast(data: SkillMetadata): Boolean {
        val entityInstances = EntityManager.get(id.get(data))
        val name = name.get(data)
        val transition = transition.get(data)
        val speed = speed.get(data)
        // Throws a NullPointerException if the origin cannot be adapted to a Location.
        val origin = BukkitAdapter.adapt(data.origin)!!

        // When dragonEngine is null, the safe calls send nothing, yet the cast still returns true.
        if (remove) {
            players(origin) { player ->
                entityInstances.forEach { dragonEngine?.subEntityAnimation(player, it.normalizeUniqueId, name, transition) }
            }
        } else {
            players(origin) { player ->
                entityInstances.forEach { dragonEngine?.setEntityAnimation(player, it.normalizeUniqueId, name, transition, speed) }
            }
        }
        return true
    }

    private fun players(origin: Location, func: (Player) -> Unit) {
        // Reaches every player in the origin's world, whatever their distance; a null world throws
        // here.
        origin.world!!.players.forEach(func)
    }

}
