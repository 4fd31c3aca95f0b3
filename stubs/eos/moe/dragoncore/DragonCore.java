// Stand-in for the DragonCore plug-in object: holds the slot items per player in memory.
package eos.moe.dragoncore;

import eos.moe.dragoncore.database.IDataBase;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DragonCore {
    private static final DragonCore INSTANCE = new DragonCore();
    private final Map<UUID, Map<String, ItemStack>> slots = new ConcurrentHashMap<>();
    private final IDataBase db = new IDataBase() {
        public ItemStack getData(Player player, String slot) {
            return slots.getOrDefault(player.getUniqueId(), Map.of()).get(slot);
        }

        public void setData(Player player, String slot, ItemStack item, Callback<ItemStack> callback) {
            Map<String, ItemStack> map = slots.computeIfAbsent(player.getUniqueId(), k -> new ConcurrentHashMap<>());
            if (item == null) map.remove(slot); else map.put(slot, item);
            callback.onResult(item);
        }
    };

    public static DragonCore getInstance() { return INSTANCE; }

    public IDataBase getDB() { return db; }
}
