// Stand-in for the Bukkit server API: a player is being kicked; cancelling keeps them on the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
    private final String reason;
    private boolean cancelled;

    public PlayerKickEvent(Player who, String reason) { super(who); this.reason = reason; }

    public String getReason() { return reason; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
