// Stand-in for Adyeshach's public entity manager: creates NPC instances and keeps the live ones.
package ink.ptms.adyeshach.core.entity.manager

import ink.ptms.adyeshach.core.entity.EntityInstance
import ink.ptms.adyeshach.core.entity.EntityTypes
import ink.ptms.adyeshach.core.entity.type.AdyHuman
import org.bukkit.Location
import java.util.concurrent.CopyOnWriteArrayList

class Manager {

    /** Entities created here and not yet removed, oldest first. */
    val activeEntity: MutableList<EntityInstance> = CopyOnWriteArrayList()

    fun create(type: EntityTypes, location: Location, function: (EntityInstance) -> Unit = {}): EntityInstance {
        val entity = if (type == EntityTypes.PLAYER) AdyHuman(location, this) else EntityInstance(type, location, this)
        function(entity)
        activeEntity += entity
        return entity
    }
}
