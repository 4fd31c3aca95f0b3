// Stand-in for the Bukkit server API: one block of a world (the host driver implements it).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
}
