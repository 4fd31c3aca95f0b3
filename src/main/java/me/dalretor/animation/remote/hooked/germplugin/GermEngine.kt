/*
 * Registers and unregisters Germ plugin key types, given by their enum names.
 */
package me.dalretor.animation.remote.hooked.germplugin

import com.germ.germplugin.api.GermKeyAPI
import com.germ.germplugin.api.KeyType

class GermEngine {

    fun register(keys: List<String>) {
        for (key in keys) {
            // valueOf throws on any unknown name, which ends the loop at that key.
            GermKeyAPI.registerKey(KeyType.valueOf(key))
        }
    }

    fun unregister(keys: List<String>) {
        for (key in keys) {
            GermKeyAPI.unregisterKey(KeyType.valueOf(key))
        }
    }
}
