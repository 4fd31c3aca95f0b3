// Stand-in for Adyeshach's EntityInstance: a client-side NPC; its viewers are the players of its world.
package ink.ptms.adyeshach.core.entity

import ink.ptms.adyeshach.core.entity.manager.Manager
import org.bukkit.Location
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class EntityInstance(val entityType: EntityTypes, location: Location, private val manager: Manager) {

    var id = ""
    var isNitwit = false
    val position: Location = location.clone()
    val normalizeUniqueId: UUID = UUID.randomUUID()
    private var customName: String? = null
    private val tags = ConcurrentHashMap<String, String>()

    fun getCustomName() = customName

    fun setCustomName(name: String) {
        customName = name
    }

    fun getPersistentTag(key: String): String? = tags[key]

    fun setPersistentTag(key: String, value: String) {
        tags[key] = value
    }

    fun forViewers(viewer: (Player) -> Unit) {
        if (manager.activeEntity.contains(this)) position.world?.players?.forEach(viewer)
    }

    fun remove() {
        manager.activeEntity.remove(this)
    }
}
