/*
 * Exercises the plug-in's Kether script actions on one shared host server, started once in the
 * companion object. Each test joins its own player, so key, animation and velocity state from
 * other tests does not mix. Scripts go through AnimationAPI.eval via run, which reads the future's
 * result at once instead of waiting. Small helpers place the player, read the playing animation,
 * send a DragonCore press-and-release pair and list temporary Adyeshach NPCs by id. The assertions
 * then check the effects on velocity, held keys, inventory and the MythicMobs and SkillAPI test
 * doubles.
 */
package me.dalretor.animation

import com.sucy.skill.SkillAPI
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import eos.moe.dragoncore.network.PacketSender
import ink.ptms.adyeshach.core.Adyeshach
import ink.ptms.adyeshach.core.entity.manager.ManagerType
import io.lumine.xikage.mythicmobs.skills.SkillManager
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.host.HostDriver.HostPlayer
import org.bukkit.inventory.ItemStack
import org.bukkit.util.Vector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class KetherTest {

    /**
     * Host.start() runs when the companion is first touched, with init() called by default, so
     * every test in the class shares one server and one plug-in state.
     */
    companion object { val driver = Host.start() }

    /**
     * The !! fails the test when eval gives no future; getNow never waits, so a script that has
     * not finished yet yields the string "pending" instead of its value.
     */
    private fun run(p: Player, script: String, vars: Map<String, Any?> = emptyMap()) = AnimationAPI.eval(script, p, vars)!!.getNow("pending")
    /**
     * The cast to HostPlayer sets the location directly; z is fixed at 0.5 and y defaults to 64.0,
     * so only x, height and facing vary between calls.
     */
    private fun at(p: Player, x: Double, y: Double = 64.0, yaw: Float = 0f, pitch: Float = 0f) = (p as HostPlayer).setLocation(Location(p.world, x, y, 0.5, yaw, pitch))
    /**
     * Null when the player's controller has no animation in progress.
     */
    private fun playing(p: Player) = AnimationAPI.playerControllerManager.get(p).processAnimation?.animation?.name
    /**
     * Press is followed straight away by release, so a key-down tracker fires but the key is not
     * left held for later checks.
     */
    private fun press(p: Player, key: String) { driver.call(KeyPressEvent(p, key)); driver.call(KeyReleaseEvent(p, key)) }
    /**
     * Only the TEMPORARY public manager is searched.
     */
    private fun npcs(id: String) = Adyeshach.api().getPublicEntityManager(ManagerType.TEMPORARY).activeEntity.filter { it.id == id }

    // Kether `animation`: switch runs the animation's action, stop, make opens a tracker's combines window, reset closes it.
    @Test
    fun animationAction() {
        val p = driver.join("k-anim")
        driver.tick(2)
        run(p, "animation switch attack1")
        assertEquals("attack1", playing(p))
        // attack1's action pushes 0.5 forward; at the default yaw 0 the player faces +z, so the
        // whole push lands on z.
        assertEquals(Vector(0.0, 0.0, 0.5), p.velocity)
        run(p, "animation stop")
        assertNull(playing(p))
        // An unknown animation name leaves nothing playing and does not fail the script.
        run(p, "animation switch missing")
        assertNull(playing(p))
        // make opens a 1000 ms combines window on the attack tracker, so the F press inside it
        // plays attack2 rather than the tracker's first animation.
        run(p, "animation make attack 1000")
        press(p, "F")
        assertEquals("attack2", playing(p))
        run(p, "animation stop")
        run(p, "animation make attack 1000")
        // reset closes the window again, so the next F plays attack1 as a fresh start.
        run(p, "animation reset")
        press(p, "F")
        assertEquals("attack1", playing(p))
        run(p, "animation stop")
        // An unknown tracker makes the make action return null.
        assertNull(run(p, "animation make nosuch 1000"))
    }

    // Kether `keystroke`: get gives the held time (-1 when not held), checker compares it, reset by one key or all keys.
    @Test
    fun keystrokeAction() {
        val p = driver.join("k-key")
        driver.call(KeyPressEvent(p, "R"))
        driver.call(KeyPressEvent(p, "E"))
        // R was pressed just before, so its held time is a non-negative Long in milliseconds.
        assertTrue(run(p, "keystroke get R") as Long >= 0)
        assertEquals(-1L, run(p, "keystroke get LSHIFT"))
        // -1 passes for any held key and 60000 ms is longer than R has been held; LSHIFT fails
        // even at -2, so a key that is not held fails no matter the threshold.
        assertEquals(true, run(p, "keystroke checker R -1"))
        assertEquals(false, run(p, "keystroke checker R 60000"))
        assertEquals(false, run(p, "keystroke checker LSHIFT -2"))
        // Resetting by R clears only that key; E is still held afterwards.
        run(p, "keystroke reset by R")
        assertEquals(false, run(p, "keystroke checker R -1"))
        assertEquals(true, run(p, "keystroke checker E -1"))
        driver.call(KeyPressEvent(p, "R"))
        // reset without a key clears every key, including the R pressed just before, and the
        // chained get then reads -1 for E.
        assertEquals(-1L, run(p, "keystroke reset keystroke get E"))
        assertEquals(false, run(p, "keystroke checker R -1"))
    }

    // Kether `wait`: 1000 ms resume after 20 ticks; a quit sender ends the script; stopping the animation cancels its wait.
    @Test
    fun waitAction() {
        val p = driver.join("k-wait")
        // The future is kept so its completion can be polled tick by tick.
        val f = AnimationAPI.eval("wait 1000 dash 0 1 0", p, emptyMap())!!
        // 1000 ms is 20 ticks at 50 ms each, so after 19 ticks the wait is still pending and the
        // 20th runs the dash.
        driver.tick(19)
        assertFalse(f.isDone)
        driver.tick(1)
        assertTrue(f.isDone)
        assertEquals(Vector(0.0, 1.0, 0.0), p.velocity)
        val q = driver.join("k-wait2")
        driver.call(KeyPressEvent(q, "R"))
        // dodge is started and stopped at once, so its action's pending step is cancelled and R is
        // still held six ticks later.
        run(q, "animation switch dodge")
        run(q, "animation stop")
        driver.tick(6)
        assertEquals(true, run(q, "keystroke checker R -1"))
        // Left playing, dodge's action releases the held R within six ticks.
        run(q, "animation switch dodge")
        driver.tick(6)
        assertEquals(false, run(q, "keystroke checker R -1"))
        // wait 100 is two ticks; the player quits first, so after three ticks the future is still
        // open and the velocity keeps the earlier (0, 1, 0).
        val g = AnimationAPI.eval("wait 100 dash 0 2 0", p, emptyMap())!!
        driver.quit(p)
        driver.tick(3)
        assertFalse(g.isDone)
        assertEquals(Vector(0.0, 1.0, 0.0), p.velocity)
    }

    // Kether `event cancel`: cancels the @event variable; without one it does nothing.
    @Test
    fun eventAction() {
        val p = driver.join("k-event")
        val e = EntityDamageEvent(p, EntityDamageEvent.DamageCause.FALL, 2.0)
        // The event reaches the script as the @event variable.
        run(p, "event cancel", mapOf("@event" to e))
        assertTrue(e.isCancelled)
        // Without @event the action returns null instead of throwing.
        assertNull(run(p, "event cancel"))
    }

    // Kether `dash`/`launch`: x forward, y up, z sideways of the horizontal facing, pitch ignored.
    @Test
    fun dashAction() {
        val p = driver.join("k-dash")
        // Yaw -90 faces +x, so forward 2 lands on x and the sideways 1 lands on +z.
        at(p, 0.5, yaw = -90f)
        run(p, "dash 2 0.5 1")
        assertEquals(Vector(2.0, 0.5, 1.0), p.velocity)
        // Yaw 180 faces -z: forward 2 becomes z -2 and sideways 1 becomes x +1, while pitch -60
        // changes neither y nor the horizontal lengths.
        at(p, 0.5, yaw = 180f, pitch = -60f)
        run(p, "launch 2 0.5 1")
        assertEquals(Vector(1.0, 0.5, -2.0), p.velocity)
    }

    // Kether `ground height`: drop from the feet to the first solid block below, passing non-solid blocks.
    @Test
    fun groundHeightAction() {
        val p = driver.join("k-ground")
        // At the join position the feet rest on the ground, giving 0.0.
        assertEquals(0.0, run(p, "ground height"))
        at(p, 300.5, 70.5)
        // The feet are at 70.5 and the ground surface is at 64, giving 6.5.
        assertEquals(6.5, run(p, "ground height"))
        p.world.getBlockAt(300, 68, 0).type = Material.WATER
        // The water at 68 is passed over and the stone at 66 has its top at 67, so the drop is
        // 70.5 - 67 = 3.5.
        p.world.getBlockAt(300, 66, 0).type = Material.STONE
        assertEquals(3.5, run(p, "ground height"))
    }

    // Kether `target`: name, cast (with vars), condition and skill act on the @target entity as caster.
    @Test
    fun targetAction() {
        val p = driver.join("k-target")
        val mob = driver.spawn("ZOMBIE", Location(p.world, 400.5, 64.0, 0.5))
        val on = mapOf("@target" to mob)
        assertEquals("ZOMBIE", run(p, "target name", on))
        // Without @target the name reads "<NULL>".
        assertEquals("<NULL>", run(p, "target name"))
        val skill = SkillManager.registerSkill("t-strike")
        run(p, "target cast t-strike vars [ 3 ]", on)
        // This cast has no target and records no run, which is what lets single() hold on the next
        // line.
        run(p, "target cast t-strike")
        assertEquals(mob, skill.runs.single().caster.entity.bukkitEntity)
        // The first vars entry is stored as the MythicMobs variable animation_0, holding the
        // integer 3.
        assertEquals(3, skill.runs.single().variables.get("animation_0").get())
        SkillManager.registerCondition("t-zombie") { it.caster.entity.bukkitEntity.name == "ZOMBIE" }
        assertEquals(true, run(p, "target condition [ t-zombie ]", on))
        // Any unknown condition name in the list makes the whole check false.
        assertEquals(false, run(p, "target condition [ t-zombie t-unknown ]", on))
        // Without @target the condition gives null rather than false.
        assertNull(run(p, "target condition [ t-zombie ]"))
        // A zombie as caster summons nothing; the same line with the player as @target creates one
        // NPC.
        run(p, "target skill \"npcsummon{id=t-npc}\"", on)
        assertTrue(npcs("t-npc").isEmpty())
        run(p, "target skill \"npcsummon{id=t-npc}\"", mapOf("@target" to p))
        assertEquals(1, npcs("t-npc").size)
    }

    // Kether `mythicmobs`/`mm`: cast (player caster, looked-at target or none, typed vars), has-aura, condition (values that arrive later), skill.
    @Test
    fun mythicAction() {
        val p = driver.join("k-mm")
        // The player stands at x 500.5 facing +z, and the husk at z 4.0 is straight ahead, so it
        // becomes the looked-at target.
        at(p, 500.5)
        val mob = driver.spawn("HUSK", Location(p.world, 500.5, 64.0, 4.0))
        val skill = SkillManager.registerSkill("m-burst")
        run(p, "mm cast m-burst vars [ 1 2.5 [ a b ] word ]")
        // An unknown skill records no run, so single() below still sees only the first cast.
        run(p, "mythicmobs cast m-missing")
        val data = skill.runs.single()
        assertEquals(p, data.caster.entity.bukkitEntity)
        assertEquals(listOf(mob), data.entityTargets.map { it.bukkitEntity })
        // The vars are typed by form: 1 stays an Int, 2.5 becomes a Float, the bracketed group
        // becomes a list of strings and a bare word stays a string.
        assertEquals(listOf(1, 2.5f, listOf("a", "b"), "word"), (0..3).map { data.variables.get("animation_$it").get() })
        // Turned to yaw 180 the player faces away from the husk, so the cast has no entity
        // targets.
        at(p, 500.5, yaw = 180f)
        run(p, "mm cast m-burst")
        assertTrue(skill.runs.last().entityTargets.isEmpty())
        SkillManager.registerAura(p.uniqueId, "m-shield")
        assertEquals(true, run(p, "mm has-aura m-shield"))
        assertEquals(false, run(p, "mm has-aura m-fire"))
        SkillManager.registerCondition("m-player") { it.caster.entity.isPlayer }
        assertEquals(true, run(p, "mm condition [ m-player ]"))
        assertEquals(false, run(p, "mm condition [ m-player m-unknown ]"))
        // The second condition name is only produced after wait 50, one tick later; it is unknown,
        // so the result is false.
        val later = AnimationAPI.eval("mm condition [ m-player { wait 50 \"m-unknown\" } ]", p, emptyMap())!!
        driver.tick(1)
        assertEquals(false, later.getNow(null))
        // mm skill casts with the player as caster, so the summon succeeds here.
        run(p, "mm skill \"npcsummon{id=m-npc;type=ZOMBIE}\"")
        assertEquals(1, npcs("m-npc").size)
    }

    // Kether `inventory`: get and set through "bukkit:" slots (names and indexes) and "dragon:" slots.
    @Test
    fun inventoryAction() {
        val p = driver.join("k-inv")
        p.inventory.setItemInMainHand(ItemStack(Material.DIAMOND_SWORD))
        // The hand item is read and written into the head slot in one script.
        run(p, "inventory set \"bukkit: head\" inventory get \"bukkit: hand\"")
        assertEquals(Material.DIAMOND_SWORD, p.inventory.helmet?.type)
        // Index 39 of a Bukkit player inventory is the helmet slot, so it reads the same item as
        // "head".
        assertEquals(p.inventory.helmet, run(p, "inventory get \"bukkit: 39\""))
        // An unknown slot prefix gives null.
        assertNull(run(p, "inventory get \"other: head\""))
        // The prefix is matched case-insensitively, and nothing empties the slot to AIR.
        run(p, "inventory set \"BUKKIT: hand\" nothing")
        assertEquals(Material.AIR, p.inventory.itemInMainHand.type)
        // A dragon slot set sends a DragonCore packet carrying the slot name and the item, and get
        // reads the same item back.
        run(p, "inventory set \"dragon: ring\" inventory get \"bukkit: head\"")
        assertEquals(p.inventory.helmet, run(p, "inventory get \"dragon: ring\""))
        assertEquals(listOf("ring", p.inventory.helmet), PacketSender.sent(p).last().values)
    }

    // Kether `skillapi cast`: casts a known SkillAPI skill (true), an unknown one gives false.
    @Test
    fun skillApiAction() {
        val p = driver.join("k-skill")
        SkillAPI.registerSkill("fireball")
        assertEquals(true, run(p, "skillapi cast fireball"))
        assertEquals(false, run(p, "skillapi cast icebolt"))
        // Casts are recorded by player name; the failed icebolt cast leaves no record.
        assertEquals(listOf(SkillAPI.Cast("k-skill", "fireball")), SkillAPI.getCasts())
    }
}
