/*
 * Models a controller read from a configuration section. Its Options come from the "__option__"
 * subsection, and it keeps a mutable list of trackers. Nested types describe timed transforms and
 * per-player equipment access.
 */
package me.dalretor.animation.api.controller

import me.dalretor.animation.common.AutomatedFile
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.inventory.ItemStack

class Controller(config: ConfigurationSection) : AutomatedFile.Item(config) {

    /**
     * When "__option__" is missing, createSection adds an empty one, so Options always receives a
     * section and never null.
     */
    val options = Options(config.getConfigurationSection("__option__") ?: config.createSection("__option__"))

    val trackers = ArrayList<Tracker>()

    class Options(
        val priority: Int,
        val controller: String?,
        val condition: List<String>,
        val closeDamages: List<EntityDamageEvent.DamageCause>
    ) {

        constructor(config: ConfigurationSection) : this(
            config.getInt("priority"),
            config.getString("dragon-controller"),
            config.getStringList("condition"),
            config.getStringList("close-damages").map { it.uppercase() }.map { EntityDamageEvent.DamageCause.valueOf(it) }
        )
    }

    class Transform(val interval: Long, val match: TrackerMatch, val transform: String, val action: String?)

    abstract class Equipment(val source: String) {

        abstract fun getItem(player: Player): ItemStack?

        abstract fun setItem(player: Player, item: ItemStack?)
    }
}
