/*
 * Spawns temporary Adyeshach entities for a player and keeps every one it creates in a set, so
 * they can later be looked up or despawned by id, or all together when their caster leaves. Each
 * entity carries its caster's name and UUID as persistent tags, and the kick and quit handlers
 * match on the UUID tag.
 */
package me.dalretor.animation.remote.hooked.mythicmobs.mechanic

import ink.ptms.adyeshach.core.Adyeshach
import ink.ptms.adyeshach.core.entity.EntityInstance
import ink.ptms.adyeshach.core.entity.EntityTypes
import ink.ptms.adyeshach.core.entity.manager.ManagerType
import ink.ptms.adyeshach.core.entity.type.AdyHuman
import me.dalretor.animation.taboolib.common.platform.event.SubscribeEvent
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent

object EntityManager {
    /**
     * Holds only entities made by create, so get and remove never see entities spawned any other
     * way.
     */
    private val entities = HashSet<EntityInstance>()

    fun create(id: String, name: String, type: EntityTypes, location: Location, caster: Player): EntityInstance {
        return Adyeshach.api().getPublicEntityManager(ManagerType.TEMPORARY)
            .create(type, location.apply { this.direction = caster.location.direction }) {
                it.position.yaw = caster.location.yaw
                it.position.pitch = caster.location.pitch
                it.id = id
                // Human entities take the name field, while every other type gets a custom name.
                if (it is AdyHuman) {
                    it.name = name
                } else {
                    it.setCustomName(name)
                }
                it.isNitwit = true
                it.setPersistentTag("caster-name", caster.name)
                it.setPersistentTag("caster", caster.uniqueId.toString())
            }.also { entities += it }
    }

    /**
     * Ids need not be unique, so every entity with this id is despawned and dropped from the set,
     * and the result is false only when none matched.
     */
    fun remove(id: String): Boolean {
        val collect = entities.filter { it.id == id }
        collect.forEach { it.remove() }
        entities.removeAll(collect.toSet())
        return collect.isNotEmpty()
    }

    private fun remove(caster: Player): Boolean {
        // Matches the UUID string stored under the caster tag in create, not the caster's name.
        val collect = entities.filter { it.getPersistentTag("caster") == caster.uniqueId.toString() }
        collect.forEach { it.remove() }
        entities.removeAll(collect.toSet())
        return collect.isNotEmpty()
    }

    fun get(id: String): List<EntityInstance> {
        return entities.filter { it.id == id }
    }

    @SubscribeEvent
    internal fun event(event: PlayerKickEvent) {
        remove(event.player)
    }

    /**
     * A kick is followed by a quit, so in that case this second call finds nothing left and
     * returns false.
     */
    @SubscribeEvent
    internal fun event(event: PlayerQuitEvent) {
        remove(event.player)
    }

}
