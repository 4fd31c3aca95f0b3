/*
 * Checks how the plug-in picks a player's controller and broadcasts it. Four controller files are
 * seeded: the bundled default; guard at priority 10, which needs G held; both at priority 20,
 * which needs G and R; and broken at priority 30, whose condition script cannot run. Two
 * DragonCore controller bodies are seeded alongside them. Tests hold keys with press, fire an
 * item-held, hand-swap or inventory event, tick, and then read the current controller and the type
 * 29 packets each viewer received about the player.
 */
package me.dalretor.animation

import eos.moe.dragoncore.api.event.EntityJoinWorldEvent
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import eos.moe.dragoncore.network.PacketSender
import me.dalretor.animation.api.event.PlayerControllerUpdateEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.util.UUID

class ControllerTest {

    companion object {
        /**
         * When true, the LOWEST-priority listener cancels every PlayerControllerUpdateEvent, so
         * tests reset it in finally.
         */
        var cancel = false
        val driver = Host.start(files = mapOf(
            "controller/default.yml" to Host.resource("controller/default.yml"),
            "controller/guard.yml" to "__option__:\n  priority: 10\n  dragon-controller: guarded\n  condition: [ 'keystroke checker G 0' ]\n",
            "controller/both.yml" to "__option__:\n  priority: 20\n  dragon-controller: both\n  condition: [ 'keystroke checker G 0', 'keystroke checker R 0' ]\n",
            "controller/broken.yml" to "__option__:\n  priority: 30\n  condition: [ 'no-such-action' ]\n",
            "dragon/controller/default.yml" to "states:\n  idle: 1\n",
            "dragon/controller/guarded.yml" to "states:\n  guard: 1\n"))

        init {
            Bukkit.getPluginManager().registerEvent(PlayerControllerUpdateEvent::class.java, object : Listener {}, EventPriority.LOWEST,
                { _, e -> if (cancel) (e as PlayerControllerUpdateEvent).isCancelled = true }, bukkitPlugin, false)
        }

        fun current(p: Player) = AnimationAPI.playerControllerManager[p].currentController?.uniqueId
        /**
         * Type 29 packets sent to `to` whose first value is `about`'s id, reduced to the
         * controller text in their second value.
         */
        fun sent(to: Player, about: Player) = PacketSender.sent(to).filter { it.id == 29 && it.values[0] == about.uniqueId }.map { it.values[1].toString() }
        fun press(p: Player, vararg keys: String) {
            keys.forEach { driver.call(KeyPressEvent(p, it)) }
            Thread.sleep(5)
        }
    }

    // Job 3: the highest-priority controller whose conditions pass is chosen and sent to DragonCore clients in the world.
    @Test
    fun chosenControllerIsSentToWorld() {
        val p = driver.join("c1")
        val other = driver.join("c2")
        driver.tick(2)
        assertEquals("default", current(p))
        assertEquals(listOf("states:\n  idle: 1\n"), sent(p, p))
        assertEquals(listOf("states:\n  idle: 1\n"), sent(other, p))
        press(p, "G")
        driver.call(PlayerItemHeldEvent(p, 0, 1))
        driver.tick(2)
        assertEquals("guard", current(p))
        assertEquals("states:\n  guard: 1\n", sent(p, p).last())
        assertEquals("states:\n  guard: 1\n", sent(other, p).last())
    }

    // All conditions must pass, priority decides, a failing script skips; a change stops the animation, an equal one sends nothing.
    @Test
    fun choiceRules() {
        val p = driver.join("c3")
        driver.tick(2)
        // With R and G held, both (20) and guard (10) pass and both wins; broken (30) fails its
        // script and is skipped.
        press(p, "R", "G")
        driver.call(PlayerSwapHandItemsEvent(p))
        driver.tick(2)
        assertEquals("both", current(p))
        // both names the dragon controller "both", for which no file was seeded, and the text sent
        // is an empty states map.
        assertEquals("states: {}\n", sent(p, p).last())
        var count = PacketSender.sent(p).size
        // Starting the guard animation puts a process animation in place before R is released.
        driver.console("ackmananimation switch c3 guard")
        driver.call(KeyReleaseEvent(p, "R"))
        driver.call(InventoryClickEvent(p))
        driver.tick(2)
        assertEquals("guard", current(p))
        assertNull(AnimationAPI.playerControllerManager[p].processAnimation)
        // Falling back to guard sends 27 from the switch, then 29 for the new controller, then the
        // remove-animation packet, so processAnimation is null.
        assertEquals(listOf(27, 29, PacketSender.REMOVE_ANIMATION), PacketSender.sent(p).drop(count).map { it.id })
        count = PacketSender.sent(p).size
        driver.console("ackmananimation switch c3 guard")
        // guard is chosen again, so after the switch's 27 no 29 or remove packet follows and the
        // animation keeps running.
        driver.call(PlayerItemHeldEvent(p, 1, 2))
        driver.tick(2)
        assertEquals("guard", current(p))
        assertNotNull(AnimationAPI.playerControllerManager[p].processAnimation)
        assertEquals(listOf(27), PacketSender.sent(p).drop(count).map { it.id })
    }

    // A cancelled update event keeps the old controller until the next evaluation.
    @Test
    fun cancelledUpdateKeepsController() {
        val p = driver.join("c4")
        driver.tick(2)
        press(p, "G")
        cancel = true
        try {
            driver.call(PlayerItemHeldEvent(p, 0, 1))
            driver.tick(2)
        } finally {
            cancel = false
        }
        assertEquals("default", current(p))
        // With the flag off, another item-held event runs the choice again, and guard, whose G is
        // still held, is applied.
        driver.call(PlayerItemHeldEvent(p, 1, 2))
        driver.tick(2)
        assertEquals("guard", current(p))
    }

    // A client seeing a player join its world gets that player's controller; NPCs and non-players get nothing.
    @Test
    fun entityJoinWorldSendsController() {
        val p = driver.join("c5")
        val viewer = driver.join("c6")
        driver.tick(2)
        val before = PacketSender.sent(viewer).size
        driver.call(EntityJoinWorldEvent(viewer, p.uniqueId))
        // The first entry is the broadcast sent at join time and the second is the reply to this
        // event.
        assertEquals(listOf("states:\n  idle: 1\n", "states:\n  idle: 1\n"), sent(viewer, p))
        // The NPC-tagged player and the unknown UUID add no packets, so the count rises by exactly
        // one, from the first call.
        p.setMetadata("NPC", true)
        driver.call(EntityJoinWorldEvent(viewer, p.uniqueId))
        driver.call(EntityJoinWorldEvent(viewer, UUID.randomUUID()))
        assertEquals(before + 1, PacketSender.sent(viewer).size)
    }
}
