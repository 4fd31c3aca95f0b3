// Stand-in for the Bukkit server API: a world with its blocks, entities and players (the host driver implements it).
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    List<Player> getPlayers();
    List<Entity> getEntities();
    Block getBlockAt(int x, int y, int z);

    default Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }
}
