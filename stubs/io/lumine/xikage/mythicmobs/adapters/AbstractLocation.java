// Stand-in for MythicMobs' AbstractLocation: wraps a copy of a server location.
package io.lumine.xikage.mythicmobs.adapters;

import org.bukkit.Location;

public class AbstractLocation {
    private final Location location;

    public AbstractLocation(Location location) { this.location = location.clone(); }

    public Location getBukkitLocation() { return location.clone(); }
}
