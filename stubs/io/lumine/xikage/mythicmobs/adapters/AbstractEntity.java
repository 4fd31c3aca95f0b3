// Stand-in for MythicMobs' AbstractEntity: wraps a server entity.
package io.lumine.xikage.mythicmobs.adapters;

import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitPlayer;
import java.util.UUID;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class AbstractEntity {
    private final Entity entity;

    public AbstractEntity(Entity entity) { this.entity = entity; }

    public Entity getBukkitEntity() { return entity; }

    public UUID getUniqueId() { return entity.getUniqueId(); }

    public AbstractLocation getLocation() { return new AbstractLocation(entity.getLocation()); }

    public boolean isPlayer() { return entity instanceof Player; }

    public BukkitPlayer asPlayer() { return new BukkitPlayer((Player) entity); }
}
