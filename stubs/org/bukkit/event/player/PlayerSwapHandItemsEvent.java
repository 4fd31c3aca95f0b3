// Stand-in for the Bukkit server API: a player swaps the items of main and off hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    public PlayerSwapHandItemsEvent(Player player) { super(player); }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
