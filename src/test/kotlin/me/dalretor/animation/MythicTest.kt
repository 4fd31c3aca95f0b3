/*
 * Tests the MythicMobs mechanics that summon, animate, attach and remove Adyeshach NPCs, and the
 * `mm` condition on trackers. The companion appends a "ready" tracker to the default controller:
 * it fires on key down at priority 30, needs R held and the MythicMobs condition my-ready to pass,
 * and plays guard. cast() looks up a mechanic from a skill line and executes it with the caster's
 * adapted entity as caster, trigger and origin. The given entities become the targets, location
 * targets stay empty, power is 1, and the mechanic's result is returned. npcs() lists temporary
 * NPCs by id to observe summons and removals.
 */
package me.dalretor.animation

import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import eos.moe.dragoncore.network.PacketSender
import eos.moe.dragoncore.network.PacketSender.Packet
import ink.ptms.adyeshach.core.Adyeshach
import ink.ptms.adyeshach.core.entity.EntityTypes
import ink.ptms.adyeshach.core.entity.manager.ManagerType
import ink.ptms.adyeshach.core.entity.type.AdyHuman
import io.lumine.xikage.mythicmobs.MythicMobs
import io.lumine.xikage.mythicmobs.adapters.bukkit.BukkitAdapter
import io.lumine.xikage.mythicmobs.mobs.GenericCaster
import io.lumine.xikage.mythicmobs.skills.SkillManager
import io.lumine.xikage.mythicmobs.skills.SkillMetadata
import io.lumine.xikage.mythicmobs.skills.SkillTrigger
import me.dalretor.animation.common.DataContainer
import org.bukkit.Location
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MythicTest {

    companion object {
        val driver = Host.start(files = mapOf("controller/default.yml" to Host.resource("controller/default.yml") +
            "\nready:\n  tracker: key down\n  priority: 30\n  condition:\n    down: [ R ]\n    mm: [ my-ready ]\n  animation: guard\n"))
    }

    private fun cast(line: String, caster: Entity, vararg targets: Entity) = MythicMobs.inst().skillManager.getSkillMechanic(line).execute(
        BukkitAdapter.adapt(caster).let { SkillMetadata(SkillTrigger.API, GenericCaster(it), it, it.location, targets.map { t -> BukkitAdapter.adapt(t) }.toMutableSet(), mutableSetOf(), 1f) })
    private fun npcs(id: String) = Adyeshach.api().getPublicEntityManager(ManagerType.TEMPORARY).activeEntity.filter { it.id == id }

    // Job 3: npcsummon creates an NPC, npcanimation and npcadhesion send its DragonCore packets to the world's players, npcremove removes it.
    @Test
    fun npcMechanics() {
        val p = driver.join("m-owner")
        val viewer = driver.join("m-viewer")
        // x=2 offsets the NPC from the caster's x position.
        assertTrue(cast("npcsummon{id=m-guard;type=ZOMBIE;name=Bob;x=2}", p))
        val npc = npcs("m-guard").single()
        assertEquals(EntityTypes.ZOMBIE, npc.entityType)
        assertEquals("Bob", npc.getCustomName())
        assertEquals(p.location.x + 2, npc.position.x)
        // Clearing drops the summon's packets, so only the three packets below are compared.
        PacketSender.clear()
        // transition 3 and speed 2 go into packet id 1 as (id, wave, 3, 2f); remove=true sends
        // packet id 0 with (id, wave, 0).
        cast("npcanimation{id=m-guard;name=wave;transition=3;speed=2}", p)
        cast("npcanimation{id=m-guard;name=wave;remove=true}", p)
        // The viewer target becomes the bind target, with y 1.5 and yaw true; the viewer gets all
        // three packets, being a player in the world.
        cast("npcadhesion{id=m-guard;y=1.5;yaw=true}", p, viewer)
        val id = npc.normalizeUniqueId
        assertEquals(listOf(Packet(1, listOf(id, "wave", 3, 2f)), Packet(0, listOf(id, "wave", 0)),
            Packet(PacketSender.ENTITY_LOCATION_BIND, listOf(id, viewer.uniqueId, 0f, 1.5f, 0f, true, false))), PacketSender.sent(viewer))
        assertTrue(cast("npcremove{id=m-guard}", p))
        assertTrue(npcs("m-guard").isEmpty())
    }

    // Mechanic rules: player casters only, entity targets, defaults, id lists, case-insensitive names, caster quit/kick cleanup.
    @Test
    fun mechanicRules() {
        val p = driver.join("m-rules")
        val other = driver.join("m-other")
        val mob = driver.spawn("HUSK", Location(p.world, 7.0, 64.0, 3.0))
        // A mob as caster makes execute return false and summons nothing.
        assertFalse(cast("npcsummon{id=m-mob}", mob))
        assertTrue(npcs("m-mob").isEmpty())
        // An unknown mechanic name gives null from the lookup.
        assertNull(MythicMobs.inst().skillManager.getSkillMechanic("npcfly{id=m-mob}"))
        // Mechanic names match in any case; with a husk target the NPC takes the target's type and
        // its x and z, here 7.0 and 3.0, and gets a default custom name.
        cast("NPCSummon{id=m-a}", p, mob)
        val a = npcs("m-a").single()
        assertEquals(listOf(EntityTypes.HUSK, "动作大师", 7.0, 3.0), listOf(a.entityType, a.getCustomName(), a.position.x, a.position.z))
        // t and n set the type and the name; PLAYER type gives an AdyHuman whose name is Ann.
        cast("npcsummon{id=m-b;t=PLAYER;n=Ann}", p)
        assertEquals("Ann", (npcs("m-b").single() as AdyHuman).name)
        cast("npcsummon{id=m-c}", other)
        PacketSender.clear()
        // Ids split on comma and space, and one packet goes to the caster for each NPC.
        cast("npcadhesion{id=m-a, m-b}", p)
        assertEquals(setOf(a.normalizeUniqueId, npcs("m-b").single().normalizeUniqueId), PacketSender.sent(p).map { it.values[0] }.toSet())
        // A comma without a space splits as well, giving two packets.
        cast("npcanimation{id=m-a,m-b;name=x}", p)
        assertEquals(2, PacketSender.sent(p).size)
        // An unknown id in the list is skipped and the mechanic still returns true.
        assertTrue(cast("npcremove{id=m-b, m-none}", p))
        assertTrue(npcs("m-b").isEmpty())
        // The kick removes only the NPCs the kicked player summoned; m-c stays until its own
        // caster quits.
        driver.kick(p, "bye")
        assertTrue(npcs("m-a").isEmpty())
        assertEquals(1, npcs("m-c").size)
        driver.quit(other)
        assertTrue(npcs("m-c").isEmpty())
    }

    // The `mm` tracker condition (DefaultCondition): a tracker plays only while its MythicMobs conditions hold for the player.
    @Test
    fun mmTrackerCondition() {
        val p = driver.join("m-cond")
        driver.tick(2)
        var ready = false
        // The condition reads ready when it is checked, so flipping the flag later changes the
        // result.
        SkillManager.registerCondition("my-ready") { ready && it.caster.entity.bukkitEntity == p }
        driver.call(KeyPressEvent(p, "R"))
        driver.call(KeyReleaseEvent(p, "R"))
        // With my-ready failing, the R press starts nothing at all.
        assertNull(AnimationAPI.playerControllerManager.get(p).processAnimation)
        ready = true
        driver.call(KeyPressEvent(p, "R"))
        assertEquals("guard", AnimationAPI.playerControllerManager.get(p).processAnimation?.animation?.name)
        val check = { c: DataContainer -> AnimationAPI.conditionManager.checker(p, c) }
        assertTrue(check(DataContainer().also { it["mm"] = listOf("my-ready") }))
        assertFalse(check(DataContainer().also { it["mm"] = listOf("my-ready", "my-unknown") }))
        // A container without an mm entry passes, so unrelated keys do not make the check fail.
        assertTrue(check(DataContainer().also { it["other"] = "x" }))
    }
}
