// Stand-in for DragonCore's packet sender: every packet meant for a client is recorded per player instead.
package eos.moe.dragoncore.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PacketSender {
    /** Ids this stand-in gives the packets it builds itself (the project's own ids are all >= 0). */
    public static final int REMOVE_ANIMATION = -1, CLIENT_SLOT_ITEM = -2, ENTITY_LOCATION_BIND = -3;

    /** One packet: its id and the values written into it, in order. */
    public record Packet(int id, List<Object> values) {}

    private static final Map<UUID, List<Packet>> SENT = new ConcurrentHashMap<>();

    public static void sendPluginMessage(Player player, int id, Consumer<PacketBuffer> writer) {
        PacketBuffer buffer = new PacketBuffer();
        writer.accept(buffer);
        SENT.computeIfAbsent(player.getUniqueId(), k -> new CopyOnWriteArrayList<>()).add(new Packet(id, buffer.values));
    }

    public static void removePlayerAnimation(Player player) {
        sendPluginMessage(player, REMOVE_ANIMATION, b -> b.writeUniqueId(player.getUniqueId()));
    }

    public static void putClientSlotItem(Player player, String slot, ItemStack item) {
        sendPluginMessage(player, CLIENT_SLOT_ITEM, b -> { b.writeString(slot); b.values.add(item); });
    }

    public static void sendEntityLocationBind(Player player, UUID entity, UUID target, float x, float y, float z, boolean yaw, boolean pitch) {
        sendPluginMessage(player, ENTITY_LOCATION_BIND, b -> {
            b.writeUniqueId(entity); b.writeUniqueId(target);
            b.writeFloat(x); b.writeFloat(y); b.writeFloat(z);
            b.values.add(yaw); b.values.add(pitch);
        });
    }

    /** Packets recorded for this player, oldest first. */
    public static List<Packet> sent(Player player) {
        return new ArrayList<>(SENT.getOrDefault(player.getUniqueId(), List.of()));
    }

    public static void clear() {
        SENT.clear();
    }
}
