/*
 * Reads and writes one equipment slot of a player, chosen by the source text. The six named slots
 * go through BukkitSlot, and any other source is coerced to a raw inventory index. For example,
 * "chest" uses the chest slot and "9" uses inventory slot 9.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.taboolib.common5.Coerce
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import me.dalretor.animation.taboolib.type.BukkitEquipment as BukkitSlot

class BukkitEquipment(source: String) : Controller.Equipment(source) {

    override fun getItem(player: Player): ItemStack? {
        return when(source) {
            "off_hand"->BukkitSlot.OFF_HAND.getItem(player)
            "feet"->BukkitSlot.FEET.getItem(player)
            "hand"->BukkitSlot.HAND.getItem(player)
            "head"->BukkitSlot.HEAD.getItem(player)
            "legs"->BukkitSlot.LEGS.getItem(player)
            "chest"->BukkitSlot.CHEST.getItem(player)
            else->player.inventory.getItem(Coerce.toInteger(source))
        }
    }

    /**
     * Uses the same source mapping as getItem, so a given source always reads and writes the same
     * slot; item may be null.
     */
    override fun setItem(player: Player, item: ItemStack?) {
        when(source) {
            "off_hand"->{BukkitSlot.OFF_HAND.setItem(player, item)}
            "feet"->{BukkitSlot.FEET.setItem(player, item)}
            "hand"->{BukkitSlot.HAND.setItem(player, item)}
            "head"->{BukkitSlot.HEAD.setItem(player, item)}
            "legs"->{BukkitSlot.LEGS.setItem(player, item)}
            "chest"->{BukkitSlot.CHEST.setItem(player, item)}
            else->player.inventory.setItem(Coerce.toInteger(source), item)
        }
    }

}
