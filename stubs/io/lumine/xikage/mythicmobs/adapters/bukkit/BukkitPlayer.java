// Stand-in for MythicMobs' BukkitPlayer: a player as a MythicMobs entity.
package io.lumine.xikage.mythicmobs.adapters.bukkit;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import org.bukkit.entity.Player;

public class BukkitPlayer extends AbstractEntity {
    public BukkitPlayer(Player player) { super(player); }
}
