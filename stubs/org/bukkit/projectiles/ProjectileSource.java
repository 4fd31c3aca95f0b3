// Stand-in for the Bukkit server API: something that can shoot projectiles.
package org.bukkit.projectiles;

public interface ProjectileSource { }
