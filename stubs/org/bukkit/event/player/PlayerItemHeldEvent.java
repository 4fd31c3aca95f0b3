// Stand-in for the Bukkit server API: a player changes the held hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private final int previous, current;
    private boolean cancelled;

    public PlayerItemHeldEvent(Player player, int previous, int current) { super(player); this.previous = previous; this.current = current; }

    public int getPreviousSlot() { return previous; }
    public int getNewSlot() { return current; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
