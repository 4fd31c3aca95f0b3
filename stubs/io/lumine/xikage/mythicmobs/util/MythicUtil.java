// Stand-in for MythicMobs' MythicUtil: finds the living entity a player looks at.
package io.lumine.xikage.mythicmobs.util;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class MythicUtil {
    /** The nearest living entity within 32 blocks whose centre lies within 1 block of the player's line of sight, or null. */
    public static LivingEntity getTargetedEntity(Player player) {
        Location eye = player.getLocation();
        Vector dir = eye.getDirection();
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : player.getNearbyEntities(32, 32, 32)) {
            if (!(entity instanceof LivingEntity living)) continue;
            Location at = entity.getLocation();
            // From the eyes (1.62 above the feet) to the body centre (0.9 above the feet).
            double dx = at.getX() - eye.getX(), dy = at.getY() + 0.9 - eye.getY() - 1.62, dz = at.getZ() - eye.getZ();
            double along = dx * dir.getX() + dy * dir.getY() + dz * dir.getZ();
            double aside = dx * dx + dy * dy + dz * dz - along * along;
            if (along > 0 && aside < 1 && along < bestDistance) {
                best = living;
                bestDistance = along;
            }
        }
        return best;
    }
}
