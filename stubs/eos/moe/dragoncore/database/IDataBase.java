// Stand-in for DragonCore's slot database interface.
package eos.moe.dragoncore.database;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface IDataBase {
    ItemStack getData(Player player, String slot);

    void setData(Player player, String slot, ItemStack item, Callback<ItemStack> callback);

    interface Callback<T> {
        void onResult(T result);

        void onFail();
    }
}
