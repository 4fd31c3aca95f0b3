// Stand-in for the Bukkit server API: a connected player (the host driver implements it).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
    boolean isOnline();
    boolean isFlying();
    void setFlying(boolean flying);
    boolean isSprinting();
    void setSprinting(boolean sprinting);
}
