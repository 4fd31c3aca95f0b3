/*
 * Implements an equipment slot on DragonCore slot storage, with source used as the slot
 * identifier. getItem reads the cached slot item. setItem saves to DragonCore's database and then
 * updates the player's client from the callback.
 */
package me.dalretor.animation.remote.hooked.dragoncore

import eos.moe.dragoncore.DragonCore
import eos.moe.dragoncore.api.SlotAPI
import eos.moe.dragoncore.database.IDataBase
import eos.moe.dragoncore.network.PacketSender
import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.taboolib.common.platform.function.console
import me.dalretor.animation.taboolib.module.lang.sendLang
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

class DragonEquipment(source: String) : Controller.Equipment(source) {

    override fun getItem(player: Player): ItemStack? {
        return SlotAPI.getCacheSlotItem(player, source)
    }

    override fun setItem(player: Player, item: ItemStack?) {
        DragonCore.getInstance().db.setData(player, source, item, object : IDataBase.Callback<ItemStack?> {
            override fun onResult(result: ItemStack?) {
                // The callback's result is ignored; the client gets the given item, or an AIR
                // stack when item is null.
                if (item != null) {
                    PacketSender.putClientSlotItem(player, source, item)
                } else {
                    PacketSender.putClientSlotItem(player, source, ItemStack(Material.AIR))
                }
            }
            // On failure the client is not updated; only the console gets the error message with
            // the player name and slot.
            override fun onFail() {
                console().sendLang("equipment-set-item-error", player.name, source)
            }
        })
    }
}
