/*
 * Runs the plug-in's console and player commands on a host server that starts once for the class.
 * The host is seeded with the bundled default animation file and a "slow" animation of duration
 * 5000, whose script waits and then dashes the player upward. Each test joins its own player and
 * checks the results in three places: messages, the animation the player's controller is playing,
 * and the packets PacketSender recorded. Packet lists are sliced from a size taken before the
 * commands, so packets from earlier steps or tests do not affect the assertions.
 */
package me.dalretor.animation

import com.germ.germplugin.api.GermKeyAPI
import com.germ.germplugin.api.KeyType
import eos.moe.dragoncore.api.CoreAPI
import eos.moe.dragoncore.network.PacketSender
import org.bukkit.Location
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class CommandTest {

    companion object {
        /**
         * Shared by every test in the class, so players, data files and reload state persist
         * between tests; each test therefore joins a player with its own name.
         */
        val driver = Host.start(files = mapOf(
            "animation/default.yml" to Host.resource("animation/default.yml"),
            "animation/slow.yml" to "slow:\n  duration: '5000'\n  internal: '0'\n  action: 'wait 100 dash 0 1 0'\n"))

        /**
         * Null when the player's controller has no process animation running.
         */
        fun playing(p: Player) = AnimationAPI.playerControllerManager[p].processAnimation?.animation?.name
        /**
         * Packet ids sent to the player, skipping the first `from` entries; passing a size taken
         * earlier leaves only the packets sent since then.
         */
        fun ids(p: Player, from: Int) = PacketSender.sent(p).drop(from).map { it.id }
    }

    // Job 4: help, reload, switch, stop, function, a missing argument and a refused player.
    @Test
    fun commandsAct() {
        val p = driver.join("m1")
        driver.tick(2)
        val mark = driver.consoleMessages().size
        assertTrue(driver.console("ackmananimation"))
        val help = driver.consoleMessages().drop(mark).joinToString("\n")
        listOf("reload", "switch <player> <animation>", "stop <player> [script]", "function <player> <function>", "keystore down <player> <key>")
            .forEach { assertTrue(help.contains("/ackmananimation $it"), help) }
        driver.console("ackmananimation reload")
        assertEquals("§a重载完成", driver.consoleMessages().last())
        val n = PacketSender.sent(p).size
        driver.console("ackmananimation switch m1 attack2")
        assertEquals("attack2", playing(p))
        // The last packet 27 carries the player's id, the animation name and the value 1.2f.
        assertEquals(listOf(p.uniqueId, "attack2", 1.2f), PacketSender.sent(p).last { it.id == 27 }.values)
        driver.console("ackmananimation stop m1")
        assertNull(playing(p))
        driver.console("animation function m1 wave")
        // Since mark n, the switch sent 27, the stop sent the remove-animation packet and the
        // function sent 36, in that order.
        assertEquals(listOf(27, PacketSender.REMOVE_ANIMATION, 36), ids(p, n))
        assertEquals(listOf(p.uniqueId, "wave"), PacketSender.sent(p).last().values)
        driver.console("ackmananimation switch m1")
        assertEquals("§c缺少参数, 用法: /ackmananimation switch m1 <animation>", driver.consoleMessages().last())
        driver.command(p, "ackmananimation switch m1 attack1")
        assertNull(playing(p))
        assertTrue(p.messages.last().contains("do not have permission"))
        p.addPermission("ackmananimation.command.main")
        driver.command(p, "animation switch m1 attack1")
        assertEquals("attack1", playing(p))
    }

    // stop ends the animation's script; stop <player> false leaves it running; unknown players and animations change nothing.
    @Test
    fun stopScriptArgumentAndUnknownNames() {
        val p = driver.join("m2")
        driver.tick(2)
        driver.console("ackmananimation switch m2 slow")
        // stop without a script argument also ends the script, so four ticks later the vertical
        // velocity is still 0.0.
        driver.console("ackmananimation stop m2")
        driver.tick(4)
        assertEquals(0.0, p.velocity.y)
        driver.console("ackmananimation switch m2 slow")
        // With false the animation is cleared but its script keeps running, and four ticks later
        // the dash has set the vertical velocity to 1.0.
        driver.console("ackmananimation stop m2 false")
        assertNull(playing(p))
        driver.tick(4)
        assertEquals(1.0, p.velocity.y)
        driver.console("ackmananimation switch m2 slow")
        driver.console("ackmananimation switch m2 nothing")
        driver.console("ackmananimation stop nobody")
        assertTrue(driver.consoleMessages().last().contains("未知参数"))
        assertEquals("slow", playing(p))
    }

    // function reaches the player and players within 32 blocks only.
    @Test
    fun functionAudience() {
        val p = driver.join("m3")
        val near = driver.join("m4")
        val far = driver.join("m5")
        driver.move(near, Location(p.world, 30.0, 64.0, -30.0))
        driver.move(far, Location(p.world, 33.0, 64.0, 0.0))
        val before = PacketSender.sent(far).size
        driver.console("ackmananimation function m3 spin")
        assertEquals(listOf(p.uniqueId, "spin"), PacketSender.sent(p).last().values)
        assertEquals(listOf(p.uniqueId, "spin"), PacketSender.sent(near).last().values)
        assertEquals(before, PacketSender.sent(far).size)
    }

    // reload re-registers the config's keys and reloads animation and controller files; a failing reload sends nothing and clears the flag.
    @Test
    fun reloadRereadsFilesAndKeys() {
        val p = driver.join("m6")
        driver.tick(2)
        val config = File(Host.data, "config.yml")
        val text = config.readText()
        // The replace only takes effect if the config's keys line matches this text exactly; the
        // registered keys then become Q and Z.
        config.writeText(text.replace("keys: [Q, E, R, F, G, SPACE, LSHIFT]", "keys: [Q, Z]"))
        File(Host.data, "animation/extra.yml").writeText("extra:\n  duration: '900'\n")
        // A controller with a priority of 5 and no conditions, which becomes the player's current
        // controller after the reload.
        File(Host.data, "controller/extra.yml").writeText("__option__:\n  priority: 5\n")
        try {
            driver.console("ackmananimation reload")
            driver.tick(1)
            assertEquals(setOf("Q", "Z"), CoreAPI.getKeys())
            assertEquals(setOf(KeyType.Q, KeyType.Z), GermKeyAPI.getKeys())
            assertEquals("extra", AnimationAPI.playerControllerManager[p].currentController?.uniqueId)
            driver.console("ackmananimation switch m6 extra")
            assertEquals("extra", playing(p))
            File(Host.data, "controller/bad.yml").writeText("oops: 1\n")
            val mark = driver.consoleMessages().size
            driver.console("ackmananimation reload")
            assertFalse(driver.consoleMessages().drop(mark).any { it.contains("重载完成") })
            assertFalse(AnimationAPI.isReload)
        } finally {
            // Restoring the files and reloading in finally puts later tests back on the original
            // keys and controllers even when an assertion fails.
            config.writeText(text)
            listOf("animation/extra.yml", "controller/extra.yml", "controller/bad.yml").forEach { File(Host.data, it).delete() }
            driver.console("ackmananimation reload")
        }
        assertEquals("§a重载完成", driver.consoleMessages().last())
        assertTrue(CoreAPI.getKeys().containsAll(listOf("E", "LSHIFT")))
    }
}
