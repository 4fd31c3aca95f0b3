// Stand-in for the Bukkit server API: block and item types (a few), with whether a block is solid.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), WATER(false), DIAMOND_SWORD(false), IRON_HELMET(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
}
