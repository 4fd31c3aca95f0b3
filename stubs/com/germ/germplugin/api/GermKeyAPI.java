// Stand-in for GermPlugin's GermKeyAPI: the keys registered for clients.
package com.germ.germplugin.api;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class GermKeyAPI {
    private static final Set<KeyType> KEYS = Collections.synchronizedSet(EnumSet.noneOf(KeyType.class));

    public static void registerKey(KeyType key) { KEYS.add(key); }

    public static void unregisterKey(KeyType key) { KEYS.remove(key); }

    /** The registered keys (live set; clear it to reset). */
    public static Set<KeyType> getKeys() { return KEYS; }
}
