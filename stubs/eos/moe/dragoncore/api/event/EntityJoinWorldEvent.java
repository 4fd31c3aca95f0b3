// Stand-in for DragonCore's EntityJoinWorldEvent: an entity appeared on a player's client.
package eos.moe.dragoncore.api.event;

import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityJoinWorldEvent extends Event {
    private final Player player;
    private final UUID entityUUID;

    public EntityJoinWorldEvent(Player player, UUID entityUUID) { this.player = player; this.entityUUID = entityUUID; }

    public Player getPlayer() { return player; }

    public UUID getEntityUUID() { return entityUUID; }
}
