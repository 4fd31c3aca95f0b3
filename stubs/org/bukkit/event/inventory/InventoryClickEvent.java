// Stand-in for the Bukkit server API: a player clicked a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked) { this.whoClicked = whoClicked; }

    public HumanEntity getWhoClicked() { return whoClicked; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
