/*
 * Collects DamageFilter instances and listens for entity-on-entity damage, registering itself as a
 * Bukkit listener as soon as it is constructed. Only hits from a Player on a LivingEntity are
 * handled. CUSTOM-cause damage just fires a DamageEvent and is never cancelled here. For other
 * causes, when the player's current controller lists the cause in closeDamages, the hit is
 * cancelled unless a registered filter accepts it and DamageEvent.call() returns true.
 */
package me.dalretor.animation.remote.filter

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.DamageFilter
import me.dalretor.animation.api.DamageFilterManager
import me.dalretor.animation.api.event.DamageEvent
import me.dalretor.animation.taboolib.platform.util.getAttacker
import me.dalretor.animation.taboolib.platform.util.getBukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent

class DefaultDamageFilterManager : DamageFilterManager, Listener {

    private val filters: MutableList<DamageFilter> = mutableListOf()

    init {
        Bukkit.getPluginManager().registerEvents(this, getBukkitPlugin())
    }

    override fun register(damageFilter: DamageFilter) {
        filters.add(damageFilter)
    }

    override fun checker(attacker: Player, victim: LivingEntity): Boolean {
        // Stops at the first filter that returns true; with no filters registered, every hit
        // counts as unfiltered and returns false.
        return filters.any { it.checker(attacker, victim) }
    }

    @EventHandler
    internal fun handler(event: EntityDamageByEntityEvent) {
        if (event.getAttacker() !is Player) return
        val player = event.getAttacker() as Player
        if (event.entity !is LivingEntity) return
        val victim = event.entity as LivingEntity

        if (event.cause == EntityDamageEvent.DamageCause.CUSTOM) {
            DamageEvent(player, victim, event.damage, event.cause).call()
            return
        }

        // If the controller, its options or closeDamages is null, the cause counts as not closed
        // and the event is left untouched.
        val closed = AnimationAPI.playerControllerManager[player].currentController?.options?.closeDamages?.contains(event.cause) ?: false
        if (closed) {
            event.isCancelled = if (checker(player, victim)) {
                !DamageEvent(player, victim, event.damage, event.cause).call()
            } else {
                true
            }
        }
    }
}
