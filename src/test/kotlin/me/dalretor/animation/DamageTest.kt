/*
 * Checks how the plug-in handles EntityDamageByEntityEvent on a default host. While a player plays
 * the guard animation, the FALL hits that player deals are cancelled unless a skill-damage source
 * is detected, and the hits that pass fire a DamageEvent. A NORMAL-priority listener records every
 * DamageEvent in fired and cancels those whose victim is named SHIELD. That lets tests check both
 * what was fired and how a cancelled DamageEvent carries back to the Bukkit event.
 */
package me.dalretor.animation

import com.sucy.skill.api.skills.Skill
import me.dalretor.animation.api.event.DamageEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import me.monsterxz.attributemm.API
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Entity
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.*
import org.bukkit.host.HostDriver
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class DamageTest {
    companion object {
        lateinit var d: HostDriver
        /**
         * Kept across tests, so each test filters it by its own attacker or victim.
         */
        val fired = CopyOnWriteArrayList<DamageEvent>()

        @JvmStatic @BeforeAll
        fun start() {
            d = Host.start()
            Bukkit.getPluginManager().registerEvent(DamageEvent::class.java, object : Listener {}, EventPriority.NORMAL, { _, e ->
                e as DamageEvent; fired += e; if (e.victim.name == "SHIELD") e.isCancelled = true
            }, bukkitPlugin, false)
        }
    }

    private fun playing(name: String) = d.join(name).also { d.tick(2); d.console("animation switch $name guard") }
    private fun mob(type: String = "ZOMBIE") = d.spawn(type, Location(Bukkit.getWorlds()[0], 0.5, 64.0, 2.0))
    /**
     * Returns whether the event is cancelled once all listeners have run.
     */
    private fun hit(a: Entity, v: Entity, cause: DamageCause, damage: Double = 4.0) = d.call(EntityDamageByEntityEvent(a, v, cause, damage)).isCancelled
    private fun firedFor(a: Entity) = fired.filter { it.attacker == a }

    @Test // job 4: a close-damages cause (FALL) dealt by a playing player is cancelled unless a skill filter (SkillAPI) matches
    fun closeDamageCancelledUnlessSkillDamage() {
        val p = playing("d1")
        val z = mob()
        assertEquals("guard", AnimationAPI.playerControllerManager[p].processAnimation?.animation?.name)
        assertTrue(hit(p, z, FALL))
        var cancelled = true
        // The hit runs inside Skill.skillDamage, so it is not cancelled and fires the single
        // DamageEvent checked below.
        Skill.skillDamage { cancelled = hit(p, z, FALL) }
        assertFalse(cancelled)
        val e = firedFor(p).single()
        assertEquals(z, e.victim); assertEquals(4.0, e.damage); assertEquals(FALL, e.cause)
    }

    @Test // MythicMobs metadata and AttributeMM filters pass; a cancelled DamageEvent cancels; unlisted causes, no controller and mob attackers are untouched
    fun filtersAndUntouchedDamage() {
        val p = playing("d2")
        val z = mob()
        var cancelled = true
        API.skillDamage { cancelled = hit(p, z, FALL) }
        assertFalse(cancelled)
        (p as HostDriver.HostPlayer).setMetadata("doing-skill-damage", false)
        assertFalse(hit(p, z, FALL))
        // The SHIELD victim gets past the filter, but the listener cancels its DamageEvent and the
        // Bukkit event ends up cancelled; by now three events have fired for p.
        assertTrue(hit(p, mob("SHIELD"), FALL))
        assertEquals(3, firedFor(p).size)
        p.setMetadata("doing-skill-damage", null)
        // Neither ENTITY_ATTACK from p nor FALL from a mob onto p is cancelled, and neither fires
        // a DamageEvent, since p's count stays at 3 below.
        assertFalse(hit(p, z, ENTITY_ATTACK))
        assertFalse(hit(z, p, FALL))
        val fresh = d.join("d2f")
        assertNull(AnimationAPI.playerControllerManager[fresh].currentController)
        assertFalse(hit(fresh, z, FALL))
        assertEquals(3, firedFor(p).size); assertTrue(firedFor(fresh).isEmpty())
    }

    @Test // CUSTOM damage from a player always fires DamageEvent and is never cancelled, even without a controller or when DamageEvent is cancelled
    fun customDamageFiresDamageEvent() {
        val fresh = d.join("d3")
        assertFalse(hit(fresh, mob("SHIELD"), CUSTOM, 2.5))
        assertEquals(CUSTOM, firedFor(fresh).single().cause)
        assertFalse(hit(mob(), fresh, CUSTOM))
        // A mob dealing CUSTOM damage to the player fires no event, so only the event with fresh
        // as attacker is counted.
        assertEquals(1, fired.count { it.victim == fresh || it.attacker == fresh })
    }
}
