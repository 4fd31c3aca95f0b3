// Stand-in for Adyeshach's AdyHuman: a player-shaped NPC, named by its player name.
package ink.ptms.adyeshach.core.entity.type

import ink.ptms.adyeshach.core.entity.EntityInstance
import ink.ptms.adyeshach.core.entity.EntityTypes
import ink.ptms.adyeshach.core.entity.manager.Manager
import org.bukkit.Location

class AdyHuman(location: Location, manager: Manager) : EntityInstance(EntityTypes.PLAYER, location, manager) {
    var name = ""
}
