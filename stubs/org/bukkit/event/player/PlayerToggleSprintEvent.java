// Stand-in for the Bukkit server API: a player starts or stops sprinting.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerToggleSprintEvent extends PlayerEvent implements Cancellable {
    private final boolean sprinting;
    private boolean cancelled;

    public PlayerToggleSprintEvent(Player player, boolean isSprinting) { super(player); this.sprinting = isSprinting; }

    /** The new state. */
    public boolean isSprinting() { return sprinting; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
