/*
 * Loads named finish handlers from the "animation-finish-handler" config section and serves
 * lookups by name. Each handler is built from its stop-animation, reset-controller and "$" script
 * entries.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.FinishHandler
import me.dalretor.animation.api.animation.FinishHandlerManager
import me.dalretor.animation.taboolib.module.configuration.util.mapSection
import org.bukkit.event.Listener

class PostRockManagerImpl : FinishHandlerManager, Listener {

    private val map = LinkedHashMap<String, FinishHandler>()

    override fun onEnable() {
        map += AnimationAPI.config.mapSection<FinishHandler>("animation-finish-handler") {
            FinishHandler(it.getBoolean("stop-animation"), it.getBoolean("reset-controller"), it.getString("\$"))
        }
    }

    override fun onReload() {
        // Clearing first drops handlers removed from the config, since += only adds or overwrites
        // keys.
        map.clear()
        onEnable()
    }

    override fun get(name: String): FinishHandler? {
        return map[name]
    }
}
