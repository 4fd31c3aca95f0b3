// Stand-in for DragonCore's CoreAPI: the custom keys registered for clients.
package eos.moe.dragoncore.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class CoreAPI {
    private static final Set<String> KEYS = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void registerKey(String key) { KEYS.add(key); }

    public static void unregisterKey(String key) { KEYS.remove(key); }

    /** The registered keys (live set; clear it to reset). */
    public static Set<String> getKeys() { return KEYS; }
}
