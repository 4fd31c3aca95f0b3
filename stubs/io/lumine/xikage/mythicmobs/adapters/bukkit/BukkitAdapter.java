// Stand-in for MythicMobs' BukkitAdapter: converts between server and MythicMobs entities and locations.
package io.lumine.xikage.mythicmobs.adapters.bukkit;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import io.lumine.xikage.mythicmobs.adapters.AbstractLocation;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class BukkitAdapter {
    public static BukkitPlayer adapt(Player player) { return player == null ? null : new BukkitPlayer(player); }

    public static AbstractEntity adapt(Entity entity) {
        if (entity instanceof Player player) return new BukkitPlayer(player);
        return entity == null ? null : new AbstractEntity(entity);
    }

    public static Player adapt(BukkitPlayer player) { return (Player) player.getBukkitEntity(); }

    public static Location adapt(AbstractLocation location) { return location == null ? null : location.getBukkitLocation(); }
}
