// Stand-in for GermPlugin's GermKeyUpEvent: a client's key went up.
package com.germ.germplugin.api.event;

import com.germ.germplugin.api.KeyType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * No handler list here, unlike real Bukkit events.
 */
public class GermKeyUpEvent extends Event {
    private final Player player;
    private final KeyType keyType;

    public GermKeyUpEvent(Player player, KeyType keyType) { this.player = player; this.keyType = keyType; }

    public Player getPlayer() { return player; }

    public KeyType getKeyType() { return keyType; }
}
