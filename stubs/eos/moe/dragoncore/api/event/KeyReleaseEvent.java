// Stand-in for DragonCore's KeyReleaseEvent: a client released a key ("ALL" for every key).
package eos.moe.dragoncore.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class KeyReleaseEvent extends Event {
    private final Player player;
    private final String key;

    public KeyReleaseEvent(Player player, String key) { this.player = player; this.key = key; }

    public Player getPlayer() { return player; }

    public String getKey() { return key; }
}
