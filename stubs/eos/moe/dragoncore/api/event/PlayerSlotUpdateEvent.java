// Stand-in for DragonCore's PlayerSlotUpdateEvent: a player's DragonCore slot changed.
package eos.moe.dragoncore.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerSlotUpdateEvent extends Event {
    private final Player player;

    public PlayerSlotUpdateEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
