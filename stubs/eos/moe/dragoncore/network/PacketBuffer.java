// Stand-in for DragonCore's packet buffer: keeps the written values in order instead of bytes.
package eos.moe.dragoncore.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PacketBuffer {
    final List<Object> values = new ArrayList<>();

    public void writeString(String value) { values.add(value); }

    public void writeBytes(byte[] value) { values.add(value.clone()); }

    public void writeUniqueId(UUID value) { values.add(value); }

    public void writeFloat(float value) { values.add(value); }

    public void writeInt(int value) { values.add(value); }
}
