// Stand-in for the Bukkit server API: an entity in a world (the host driver implements it).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    int getEntityId();
    UUID getUniqueId();
    String getName();
    Location getLocation();
    World getWorld();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isOnGround();
    boolean isDead();
    boolean hasMetadata(String key);

    /** The other entities of the world within x, y and z of this one on each axis. */
    List<Entity> getNearbyEntities(double x, double y, double z);
}
