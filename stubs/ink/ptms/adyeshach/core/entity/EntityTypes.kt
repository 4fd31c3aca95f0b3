// Stand-in for Adyeshach's EntityTypes: the NPC kinds the mechanics may summon.
package ink.ptms.adyeshach.core.entity

enum class EntityTypes { PLAYER, HUSK, ZOMBIE }
