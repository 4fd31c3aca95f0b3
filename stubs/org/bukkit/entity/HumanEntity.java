// Stand-in for the Bukkit server API: a human entity, with inventory and game mode.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();
    GameMode getGameMode();
    void setGameMode(GameMode mode);
}
