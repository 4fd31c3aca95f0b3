/*
 * Runs a simulated server through join, quit and kick cycles to check that a player's profile data
 * is loaded some ticks after joining, saved when the player leaves and restored on the next join.
 * Two listeners, registered once in the companion, write every profile load and save event into
 * one shared log. Each test uses its own player names and filters the log by them, so the tests do
 * not depend on their run order. The helpers read profile data through AnimationAPI.playerProfiles
 * and give the driver ticks after each join and quit.
 */
package me.dalretor.animation

import eos.moe.dragoncore.api.event.KeyPressEvent
import me.dalretor.animation.api.event.PlayerProfileLoadEvent
import me.dalretor.animation.api.event.PlayerProfileSaveEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ProfileTest {

    companion object {
        val driver = Host.start(config = { it.replace("energy-maximum: '100'", "") })
        val log = mutableListOf<String>()

        init {
            Bukkit.getPluginManager().registerEvent(PlayerProfileLoadEvent::class.java, object : Listener {}, EventPriority.LOWEST,
                { _, e -> (e as? PlayerProfileLoadEvent)?.let { log += "load ${it.player.name}" } }, bukkitPlugin, false)
            Bukkit.getPluginManager().registerEvent(PlayerProfileSaveEvent::class.java, object : Listener {}, EventPriority.LOWEST,
                { _, e -> (e as? PlayerProfileSaveEvent)?.let { log += "save ${it.player.name}" } }, bukkitPlugin, false)
        }

        /**
         * The 41 ticks leave time for the profile to load, since leavingBeforeLoad shows there is
         * still no profile after 20 ticks.
         */
        fun join(name: String): Player = driver.join(name).also { driver.tick(41) }
        fun data(p: Player) = AnimationAPI.playerProfiles[p.name]!!.dataContainer
        /**
         * Values are compared as strings, so they match after a reload whatever number type the
         * reload gives back.
         */
        fun values(p: Player) = buildMap { data(p).forEach { put(it.key, it.value.toString()) } }
        fun quit(p: Player) = driver.quit(p).also { driver.tick(1) }
    }

    // Job 5: energy and a cooldown charged by a dodge are saved on quit and loaded back on the next join.
    @Test
    fun profileRoundTrip() {
        var p = join("s1")
        assertEquals(emptyMap<String, String>(), values(p))
        data(p)["energy"] = 37
        driver.call(KeyPressEvent(p, "Q"))
        driver.call(KeyPressEvent(p, "Q"))
        val saved = values(p)
        assertEquals(setOf("energy", "@cooldown:dodge"), saved.keys)
        assertEquals("7", saved["energy"])
        // The cooldown is stored as an end time in epoch milliseconds, so right after the dodge it
        // is later than now.
        assertTrue(saved["@cooldown:dodge"]!!.toLong() > System.currentTimeMillis())
        quit(p)
        assertNull(AnimationAPI.playerProfiles["s1"])
        p = join("s1")
        assertEquals(saved, values(p))
        assertEquals(listOf("load s1", "save s1", "load s1"), log.filter { it.endsWith(" s1") })
    }

    // A dropped key is not loaded back but can be stored again; an unchanged profile is not written; a kick saves once.
    @Test
    fun dropsUnchangedAndKick() {
        var p = join("s2")
        data(p)["a"] = 1
        data(p)["b"] = 2
        quit(p)
        p = join("s2")
        // Removing a loaded key marks it as dropped, so the next save deletes it and the reload
        // shows only b.
        data(p).remove("a")
        quit(p)
        p = join("s2")
        assertEquals(mapOf("b" to "2"), values(p))
        quit(p)
        p = join("s2")
        data(p)["a"] = 3
        driver.kick(p, "bye")
        driver.tick(1)
        p = join("s2")
        assertEquals(mapOf("a" to "3", "b" to "2"), values(p))
        // The player leaves four times but only three saves happen: the visit that only read b
        // writes nothing, and the kick saves once.
        assertEquals(listOf("save", "save", "save"), log.filter { it.startsWith("save s2") }.map { it.substringBefore(' ') })
    }

    // A player who leaves before the profile loads gets no profile and nothing is saved.
    @Test
    fun leavingBeforeLoad() {
        val p = driver.join("s3")
        driver.tick(20)
        driver.quit(p)
        driver.tick(30)
        assertNull(AnimationAPI.playerProfiles["s3"])
        assertEquals(emptyList<String>(), log.filter { it.endsWith(" s3") })
    }
}
