// Stand-in for DragonCore's KeyPressEvent: a client pressed a registered key.
package eos.moe.dragoncore.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class KeyPressEvent extends Event {
    private final Player player;
    private final String key;

    public KeyPressEvent(Player player, String key) { this.player = player; this.key = key; }

    public Player getPlayer() { return player; }

    public String getKey() { return key; }
}
