// Stand-in for GermPlugin's GermPacketAPI: bend actions meant for a client are recorded per receiving player.
package com.germ.germplugin.api;

import com.germ.germplugin.api.bean.AnimDataDTO;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;

public class GermPacketAPI {
    /** One bend packet: the animated entity and the animation, or a null animation for a clear. */
    public record Bend(int entityId, AnimDataDTO data) {}

    private static final Map<UUID, List<Bend>> SENT = new ConcurrentHashMap<>();

    public static void sendBendAction(Player receiver, int entityId, AnimDataDTO data) { record(receiver, new Bend(entityId, data)); }

    public static void sendBendClear(Player receiver, int entityId) { record(receiver, new Bend(entityId, null)); }

    private static void record(Player receiver, Bend bend) {
        SENT.computeIfAbsent(receiver.getUniqueId(), k -> new CopyOnWriteArrayList<>()).add(bend);
    }

    /** Bend packets recorded for this player, oldest first. */
    public static List<Bend> sent(Player receiver) { return new ArrayList<>(SENT.getOrDefault(receiver.getUniqueId(), List.of())); }

    public static void clear() { SENT.clear(); }
}
