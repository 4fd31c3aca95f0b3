// Stand-in for the framework that was shaded into the plug-in (TabooLib): a player's equipment slots.
package me.dalretor.animation.taboolib.type

import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

/** Slots by their index in the player's inventory (hand: the held hotbar slot). */
enum class BukkitEquipment(private val slot: Int) {

    HAND(-1), OFF_HAND(40), FEET(36), LEGS(37), CHEST(38), HEAD(39);

    private fun index(player: Player) = if (slot < 0) player.inventory.heldItemSlot else slot

    fun getItem(player: Player): ItemStack? = player.inventory.getItem(index(player))

    fun setItem(player: Player, item: ItemStack?) = player.inventory.setItem(index(player), item)
}
