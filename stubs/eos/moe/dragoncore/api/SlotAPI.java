// Stand-in for DragonCore's SlotAPI: reads the slot items kept by the DragonCore stand-in's database.
package eos.moe.dragoncore.api;

import eos.moe.dragoncore.DragonCore;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SlotAPI {
    public static ItemStack getCacheSlotItem(Player player, String slot) {
        return DragonCore.getInstance().getDB().getData(player, slot);
    }
}
