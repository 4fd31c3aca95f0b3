/*
 * Keeps a table from uppercased mechanic names to SkillMechanic classes and answers MythicMobs
 * mechanic-load events from it. Classes enter the table through registerMechanic. When a load
 * event names a mechanic in the table, the listener builds an instance by reflection and hands it
 * back on the event. The listener registers itself when constructed, so classes must be registered
 * before their mechanics load.
 */
package me.dalretor.animation.remote.hooked.mythicmobs

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMechanicLoadEvent
import io.lumine.xikage.mythicmobs.io.MythicLineConfig
import io.lumine.xikage.mythicmobs.skills.SkillMechanic
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener

class MythicMobHooker : Listener {

    private val mechanics = mutableMapOf<String, Class<out SkillMechanic>>()

    init {
        Bukkit.getPluginManager().registerEvents(this, bukkitPlugin)
    }

    fun registerMechanic(clazz: Class<*>) {
        // Classes without MechanicId are skipped. The key and every alias map to the same class,
        // and a later registration under the same name replaces an earlier one; for example, key =
        // "npcadhesion" is stored as NPCADHESION.
        if (clazz.isAnnotationPresent(MechanicId::class.java)) {
            val mechanicId = clazz.getAnnotation(MechanicId::class.java)
            val mechanic = clazz as Class<out SkillMechanic>
            mechanics[mechanicId.key.uppercase()] = mechanic
            for (alias in mechanicId.aliases) {
                mechanics[alias.uppercase()] = mechanic
            }
        }
    }

    /**
     * Runs for each mechanic MythicMobs loads. The event name is compared by exact string against
     * the uppercased keys, and a name not in the table leaves the event untouched.
     */
    @EventHandler
    internal fun event(event: MythicMechanicLoadEvent) {
        // Mechanics are built through their (String, MythicLineConfig) constructor
        mechanics[event.mechanicName]?.also {
            val constructor = it.getConstructor(String::class.java, MythicLineConfig::class.java)
            // getConstructor throws if the class has no public constructor of that shape; the
            // config's raw line is passed as the skill string.
            event.register(constructor.newInstance(event.config.line, event.config))
        }
    }

    @Target(AnnotationTarget.CLASS)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class MechanicId(val key: String, val aliases: Array<String> = [])
}
