// Stand-in for DragonCore's CustomPacketEvent: a custom packet a client sent.
package eos.moe.dragoncore.api.gui.event;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class CustomPacketEvent extends Event {
    private final Player player;
    private final String identifier;
    private final List<String> data;

    public CustomPacketEvent(Player player, String identifier, List<String> data) { this.player = player; this.identifier = identifier; this.data = data; }

    public Player getPlayer() { return player; }

    public String getIdentifier() { return identifier; }

    public List<String> getData() { return data; }
}
