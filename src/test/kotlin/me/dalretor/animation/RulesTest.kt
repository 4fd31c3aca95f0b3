package me.dalretor.animation

import me.dalretor.animation.api.Subject
import me.dalretor.animation.api.event.KeyboardDownEvent
import me.dalretor.animation.api.keystroke.KeystrokeAnalyst.MatchingType
import me.dalretor.animation.common.Data
import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.remote.DefaultControllerManager
import me.dalretor.animation.taboolib.module.configuration.Configuration
import org.bukkit.util.Vector
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RulesTest {

    companion object { val driver = Host.start() }

    // Keystroke analysts: DEFAULT all held, LONG held at least the time, COMBINED a consecutive run within the first key's window, cleared on match.
    @Test
    fun keystrokeAnalysts() {
        val p = driver.join("r-keys")
        val km = AnimationAPI.playerKeystrokeManager
        val key = { name: String -> km.getKeystroke(p, name) }
        val check = { type: MatchingType, data: Any, k: String -> km.getKeystrokeAnalyst(p, type).analyse(Data(data), key(k)) }
        key("F").down()
        key("G").down()
        assertEquals(listOf(true, false, true), listOf(listOf("F", "G"), listOf("F", "E"), emptyList<String>()).map { check(MatchingType.DEFAULT, it, "F") })
        assertEquals(listOf(true, true, false, false), listOf("F:0", "G", "F:60000", "E:0").map { check(MatchingType.LONG, it, "F") })
        key("F").release()
        assertFalse(check(MatchingType.LONG, "F:0", "F"))
        // Each press is recorded where the key goes down; the combined analyst only checks.
        val press = { data: Any, k: String -> km.down(p, k); check(MatchingType.COMBINED, data, k) }
        val combo = listOf("Q:500", "E")
        assertEquals(listOf(false, true, false, false, false, false), listOf("Q", "E", "E", "Q", "R", "E").map { press(combo, it) })
        assertFalse(check(MatchingType.COMBINED, emptyList<String>(), "E"))
        // A full history drops its oldest entry, so the newest keys still complete a run.
        repeat(12) { press(listOf("Q:5000", "E"), "R") }
        assertEquals(listOf(false, true), listOf("Q", "E").map { press(listOf("Q:5000", "E"), it) })
        press(listOf("Q:30", "E"), "Q")
        Thread.sleep(60)
        assertFalse(press(listOf("Q:30", "E"), "E"))
    }

    // DefaultSubject.checker: registered conditions, ignored unknown names, the condition manager, then the `$` script; variables on both outcomes.
    @Test
    fun subjectConditions() {
        val p = driver.join("r-subject")
        @Suppress("UNCHECKED_CAST")
        val subject = AnimationAPI.subjectManager["key down"] as Subject<KeyboardDownEvent>
        val k = AnimationAPI.playerKeystrokeManager.getKeystroke(p, "F").also { it.down() }
        val e = KeyboardDownEvent(p, k)
        fun check(vararg c: Pair<String, Any>) = subject.checker(DataContainer().also { d -> c.forEach { d[it.first] = it.second } }, p, e).get()
        val free = subject.checker(null, p, e).get()
        assertTrue(free.result)
        assertEquals(listOf(e, k), listOf(free.variable["@event"], free.variable["@keystroke"]))
        val refused = check("down" to listOf("E"), "$" to "dash 0 3 0")
        assertFalse(refused.result)
        assertEquals(k, refused.variable["@keystroke"])
        assertFalse(refused.variable.containsKey("@event"))
        assertEquals(Vector(), p.velocity)
        assertTrue(check("down" to listOf("F"), "unknown" to "x").result)
        assertFalse(check("down" to listOf("F"), "mm" to listOf("r-unknown")).result)
        assertTrue(check("$" to "keystroke checker F -1").result)
        assertFalse(check("down" to listOf("F"), "$" to listOf("dash 0 3 0", "keystroke checker E -1")).result)
        assertEquals(Vector(0.0, 3.0, 0.0), p.velocity)
    }

    // DataContainer: what set/remove record as changed and dropped, unchanged loads, flush after a save, null removes, a re-set undrops.
    @Test
    fun dataContainerChanges() {
        val c = DataContainer()
        c.unchanged { it["energy"] = 10; it["gone"] = 1; it.remove("gone") }
        assertEquals(listOf(false, 10, false, emptySet<String>()), listOf(c.isChanged(), c["energy"]?.toInt(), c.containsKey("gone"), c.drops))
        c.remove("missing")
        assertFalse(c.isChanged())
        c["energy"] = 20
        assertTrue(c.isChanged())
        c.flush()
        assertFalse(c.isChanged())
        c["energy"] = null
        assertEquals(listOf(true, false, setOf("energy")), listOf(c.isChanged(), c.containsKey("energy"), c.drops))
        c["energy"] = 5
        assertEquals(emptySet<String>(), c.drops)
        c.remove("energy")
        c.flush()
        assertEquals(listOf(false, emptySet<String>()), listOf(c.isChanged(), c.drops))
        assertEquals(7, c.get("energy", 7).toInt())
        assertFalse(c.containsKey("energy"))
    }

    // Data.toKeystrokes: "KEY:ms" entries, trimmed, a missing time is 0, a single string is one entry.
    @Test
    fun keystrokeParsing() {
        assertEquals(listOf("F" to 500L, "G" to 0L, "Q" to 200L), Data(listOf("F:500", " G ", "Q : 200")).toKeystrokes())
        assertEquals(listOf("E" to 30L), Data("E:30").toKeystrokes())
    }

    // DefaultControllerManager.createItem: trackers by priority, combines (default interval 2000, priority 999), connect chains into trackers and transforms.
    @Test
    fun controllerBuild() {
        val yaml = """
            __option__: { priority: 3, dragon-controller: ctl, condition: [ 'x' ], close-damages: [ fall ] }
            low: { tracker: key down, animation: [ a, b ] }
            high:
              tracker: key release
              priority: 50
              condition: { release: G }
              animation: h
              combines:
                - { tracker: key down, transform: low }
                - { tracker: key down, priority: 5, interval: 300, transform: x, action: 'dash 0 1 0' }
              connect: [ { animation: c1 }, { animation: c2, interval: 700 }, { }, { animation: c3 } ]
        """.trimIndent()
        val ctl = DefaultControllerManager().createItem(Configuration.loadFromFile(File(Host.folder, "ctl.yml").apply { writeText(yaml) }))
        assertEquals(listOf(3, "ctl", listOf("x"), "FALL"), ctl.options.run { listOf(priority, controller, condition, closeDamages.single().name) })
        assertEquals(listOf("c2", "c3", "high", "low"), ctl.trackers.map { it.id })
        val (c2, c3, high, low) = ctl.trackers
        assertEquals(listOf(listOf("c2"), listOf("c3"), listOf("h", "c1"), listOf("a", "b")), ctl.trackers.map { it.animations })
        assertEquals(listOf(50, 0), listOf(high.match.priority, low.match.priority))
        assertEquals("G", high.match.condition!!["release"].toString())
        assertEquals(listOf(Triple(2000L, "low", 999), Triple(300L, "x", 5), Triple(700L, "c2", 50)), high.transform.map { Triple(it.interval, it.transform, it.match.priority) })
        assertEquals(listOf(null, "dash 0 1 0", null), high.transform.map { it.action })
        assertEquals("key release", high.transform[2].match.tracker)
        assertTrue(c2.transform.isEmpty() && c3.transform.isEmpty())
        assertNull(c2.match.tracker)
    }
}
