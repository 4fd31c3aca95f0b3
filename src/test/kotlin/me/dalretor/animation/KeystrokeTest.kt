/*
 * Checks that key input from DragonCore events, GermPlugin events and both command spellings
 * reaches the plug-in's per-player key state and fires its keyboard events. The companion starts
 * the shared server and registers MONITOR listeners for the down, release and release-all events.
 * Each listener appends a "player verb key state" line to one shared log. events() filters that
 * log by player name, so tests using different players can share it, while held() reads the keys
 * currently down for a player, sorted.
 */
package me.dalretor.animation

import com.germ.germplugin.api.GermKeyAPI
import com.germ.germplugin.api.KeyType
import com.germ.germplugin.api.event.GermKeyDownEvent
import com.germ.germplugin.api.event.GermKeyUpEvent
import eos.moe.dragoncore.api.CoreAPI
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import me.dalretor.animation.api.event.KeyboardDownEvent
import me.dalretor.animation.api.event.KeyboardReleaseAllEvent
import me.dalretor.animation.api.event.KeyboardReleaseEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class KeystrokeTest {

    companion object {
        val driver = Host.start()
        val log = mutableListOf<String>()

        init {
            // The isInstance check guards the cast, so the listener only logs events of the type
            // it was registered for.
            fun <T : Event> on(type: Class<T>, text: (T) -> String) = Bukkit.getPluginManager().registerEvent(
                type, object : Listener {}, EventPriority.MONITOR, { _, e -> if (type.isInstance(e)) log += text(type.cast(e)) }, bukkitPlugin, false)
            on(KeyboardDownEvent::class.java) { "${it.player.name} down ${it.keystroke.name} ${it.keystroke.state}" }
            on(KeyboardReleaseEvent::class.java) { "${it.player.name} release ${it.keystroke.name} ${it.keystroke.state}" }
            on(KeyboardReleaseAllEvent::class.java) { "${it.player.name} release-all" }
        }

        /**
         * Sorted by name, so assertions do not depend on the order the manager keeps keys in.
         */
        fun held(p: Player) = AnimationAPI.playerKeystrokeManager.getDownKeystrokes(p).map { it.name }.sorted()
        /**
         * The trailing space keeps a name that is a prefix of another, such as k1 and k10, from
         * matching.
         */
        fun events(p: Player) = log.filter { it.startsWith(p.name + " ") }.map { it.substringAfter(' ') }
    }

    // Job 2: DragonCore, GermPlugin and both keystroke commands reach the key state and fire the keyboard events.
    @Test
    fun keysFromEverySourceReachState() {
        val p = driver.join("k1")
        driver.call(KeyPressEvent(p, "R"))
        driver.call(GermKeyDownEvent(p, KeyType.E))
        assertTrue(driver.console("ackmananimation-keystroke down k1 LSHIFT"))
        // The keystore subcommand of the main command reaches the same key state as the dedicated
        // keystroke command.
        assertTrue(driver.console("ackmananimation keystore down k1 SPACE"))
        assertEquals(listOf("E", "LSHIFT", "R", "SPACE"), held(p))
        driver.call(KeyReleaseEvent(p, "R"))
        driver.call(GermKeyUpEvent(p, KeyType.E))
        driver.console("ackmananimation-keystroke release k1 LSHIFT")
        // The animation alias of the main command is used here.
        driver.console("animation keystore release k1 SPACE")
        assertEquals(emptyList<String>(), held(p))
        // Every event reports state true, releases included, and they come in the order of the
        // calls above.
        assertEquals(listOf("down R true", "down E true", "down LSHIFT true", "down SPACE true",
            "release R true", "release E true", "release LSHIFT true", "release SPACE true"), events(p))
        assertTrue(CoreAPI.getKeys().containsAll(listOf("Q", "E", "R", "F", "G", "SPACE", "LSHIFT")))
        // DragonCore's key list must contain these seven, while GermPlugin's must be exactly these
        // seven.
        assertEquals(setOf(KeyType.Q, KeyType.E, KeyType.R, KeyType.F, KeyType.G, KeyType.SPACE, KeyType.LSHIFT), GermKeyAPI.getKeys())
    }

    // A DragonCore release of ALL (any case) releases every held key with one release-all event; other names stay exact.
    @Test
    fun releaseAllAndExactNames() {
        val p = driver.join("k2")
        // Key names are case-sensitive, so "r" and "R" are held as two separate keys.
        listOf("R", "E", "r").forEach { driver.call(KeyPressEvent(p, it)) }
        assertEquals(listOf("E", "R", "r"), held(p))
        driver.call(KeyReleaseEvent(p, "r"))
        assertEquals(listOf("E", "R"), held(p))
        // "all" in lowercase still releases everything.
        driver.call(KeyReleaseEvent(p, "all"))
        assertEquals(emptyList<String>(), held(p))
        // The release-all produces one release-all event and no per-key release events for E and
        // R.
        assertEquals(listOf("release r true", "release-all"), events(p).filter { it.startsWith("release") })
    }

    // Keys are per player; a quit drops the leaver's keys only, so a rejoin starts with nothing held.
    @Test
    fun keysArePerPlayerAndDroppedOnQuit() {
        val a = driver.join("k3")
        val b = driver.join("k4")
        driver.call(KeyPressEvent(a, "R"))
        driver.call(GermKeyDownEvent(b, KeyType.E))
        assertEquals(listOf("R"), held(a))
        // The quit drops only a's keys, and rejoining under the same name starts with nothing
        // held.
        driver.quit(a)
        assertEquals(listOf("E"), held(b))
        assertEquals(emptyList<String>(), held(driver.join("k3")))
    }

    // When an animation finishes, every held key is pressed again (key-keep-down false).
    @Test
    fun finishedAnimationRepressesHeldKeys() {
        val p = driver.join("k5")
        driver.tick(2)
        driver.call(KeyPressEvent(p, "R"))
        driver.call(KeyPressEvent(p, "E"))
        // E is released before the animation starts, so it must not be pressed again when the
        // animation finishes.
        driver.call(KeyReleaseEvent(p, "E"))
        driver.console("ackmananimation switch k5 land")
        driver.tick(1)
        assertEquals(1, events(p).count { it == "down R true" })
        // land has finished after 350 ms; the next tick presses R again, giving a second down
        // event for R and none more for E.
        Thread.sleep(350)
        driver.tick(1)
        assertEquals(2, events(p).count { it == "down R true" })
        assertEquals(1, events(p).count { it == "down E true" })
    }

    // The keystroke command refuses a player without its permission and an unknown player.
    @Test
    fun keystrokeCommandRefusals() {
        val p = driver.join("k6")
        driver.command(p, "ackmananimation-keystroke down k6 R")
        // Without the permission the last message mentions permission, and no key is pressed.
        assertTrue(p.messages.last().contains("permission"))
        p.addPermission("ackmananimation.command.keystroke")
        driver.command(p, "ackmananimation-keystroke down nobody R")
        // An unknown player name gets the refusal text checked here.
        assertTrue(p.messages.last().contains("未知参数"))
        driver.command(p, "ackmananimation-keystroke down k6 R")
        assertEquals(listOf("R"), held(p))
    }
}
