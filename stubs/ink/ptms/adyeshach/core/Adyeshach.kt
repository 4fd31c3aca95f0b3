// Stand-in for the Adyeshach NPC library's entry point: one entity manager per manager type.
package ink.ptms.adyeshach.core

import ink.ptms.adyeshach.core.entity.manager.Manager
import ink.ptms.adyeshach.core.entity.manager.ManagerType

object Adyeshach {

    private val managers = ManagerType.values().associateWith { Manager() }

    fun api(): Adyeshach = this

    fun getPublicEntityManager(type: ManagerType): Manager = managers.getValue(type)
}
