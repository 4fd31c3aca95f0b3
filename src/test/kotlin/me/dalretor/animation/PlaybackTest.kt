/*
 * Covers animation playback: switching, the internal window, interrupts, finish and close events,
 * and the handlers that run after a finish. Before all tests the server gets the default
 * animations plus t.yml (quick, windup, cut, nick). It also gets a tap tracker that plays quick on
 * R down and can combine into attack within 1000 ms. Listeners for switch, finish and close record
 * every event and cancel any switch for the player named veto. Tests switch through the console
 * command and read the events for their own player; Thread.sleep waits out durations, since
 * finishing needs real time to pass before a tick notices it.
 */
package me.dalretor.animation

import com.germ.germplugin.api.GermPacketAPI
import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import eos.moe.dragoncore.network.PacketSender
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemHeldEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.host.HostDriver
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class PlaybackTest {
    companion object {
        lateinit var d: HostDriver
        val events = CopyOnWriteArrayList<Event>()

        @JvmStatic @BeforeAll
        fun start() {
            // Written before the server reads anything, since a folder that already exists gets no
            // example files released.
            d = Host.start(files = mapOf(
                "animation/default.yml" to Host.resource("animation/default.yml"),
                "animation/t.yml" to """
quick: {duration: '100', internal: '0'}
windup: {duration: '1000', internal: '1000', action: 'wait 100 dash 0 1 0'}
cut: {duration: '100', interrupt: {interrupt-action: true, allow: ['*']}}
nick: {duration: '100', interrupt: {allow: [windup]}}
""",
                "controller/default.yml" to Host.resource("controller/default.yml") + """
tap:
  tracker: key down
  condition: {down: [R]}
  animation: quick
  combines: [{tracker: key down, interval: 1000, condition: {down: [R]}, transform: attack}]
"""))
            listOf(PlayerAnimationSwitchEvent::class.java, PlayerAnimationFinishEvent::class.java, PlayerAnimationCloseEvent::class.java).forEach {
                // Registered at LOWEST, so the veto cancellation happens before listeners at
                // higher priorities see the switch.
                Bukkit.getPluginManager().registerEvent(it, object : Listener {}, EventPriority.LOWEST, { _, e ->
                    if (e is PlayerAnimationSwitchEvent && e.player.name == "veto") e.isCancelled = true
                    events += e
                }, bukkitPlugin, false)
            }
        }
    }

    /**
     * Each test player gets two ticks after joining before anything is switched.
     */
    private fun player(name: String) = d.join(name).also { d.tick(2) }
    private fun switch(p: Player, a: String) = d.console("animation switch ${p.name} $a")
    private fun anim(p: Player) = AnimationAPI.playerControllerManager[p].processAnimation?.animation?.name
    private fun key(p: Player, k: String) { d.call(KeyPressEvent(p, k)); d.call(KeyReleaseEvent(p, k)) }
    /**
     * Each event is matched on its own player field; the else branch casts to the close event,
     * which holds because only these three types are recorded.
     */
    private inline fun <reified E : Event> of(p: Player) = events.filterIsInstance<E>().filter {
        when (it) { is PlayerAnimationSwitchEvent -> it.player; is PlayerAnimationFinishEvent -> it.player; else -> (it as PlayerAnimationCloseEvent).player } == p
    }

    @Test // job 2: a switch fires PlayerAnimationSwitchEvent, runs the action and sends DragonCore and GermPlugin packets to the player and viewers
    fun switchFiresEventAndSendsPackets() {
        val p = player("p1")
        val viewer = d.join("p1v")
        switch(p, "attack2")
        assertEquals("attack2", of<PlayerAnimationSwitchEvent>(p).single().animation.name)
        // attack2's action pushes 0.8 along z, the facing at the default yaw 0.
        assertEquals(0.8, p.velocity.z, 1e-9)
        for (to in listOf(p, viewer)) {
            // Packet 27 carries the player's uuid, the animation name and speed 1.2, and must
            // reach both the player and the viewer.
            assertTrue(PacketSender.Packet(27, listOf(p.uniqueId, "attack2", 1.2f)) in PacketSender.sent(to))
            val bend = GermPacketAPI.sent(to).single { it.data != null }
            assertEquals(p.entityId, bend.entityId); assertEquals("attack2", bend.data.name); assertEquals(1.2f, bend.data.speed)
        }
    }

    @Test // the internal window refuses another switch until it passes; a cancelled switch event plays nothing
    fun internalWindowAndCancelledSwitch() {
        val p = player("p2")
        // attack2 arrives inside attack1's internal window and is refused, so only one switch
        // event exists.
        switch(p, "attack1"); switch(p, "attack2")
        assertEquals("attack1", anim(p)); assertEquals(1, of<PlayerAnimationSwitchEvent>(p).size)
        // After 450 ms the window has passed and the same switch succeeds.
        Thread.sleep(450); switch(p, "attack2")
        assertEquals("attack2", anim(p))
        val veto = player("veto")
        switch(veto, "attack1")
        assertNull(anim(veto))
    }

    @Test // interrupt: allowed names (or '*') cut in during internal, run the interrupt action, and terminate the old script only with interrupt-action
    fun interruptAllowedAnimations() {
        val p = player("p3")
        d.call(KeyPressEvent(p, "G"))
        // dodge may cut into attack1's internal window; it releases the held G and closes attack1
        // once.
        switch(p, "attack1"); switch(p, "dodge")
        assertEquals("dodge", anim(p))
        assertFalse(AnimationAPI.playerKeystrokeManager.getKeystroke(p, "G").state)
        assertEquals("attack1", of<PlayerAnimationCloseEvent>(p).single().animation.animation.name)
        val h = player("p3h")
        // hurt does not allow dodge, so hurt keeps playing.
        switch(h, "hurt"); switch(h, "dodge")
        assertEquals("hurt", anim(h))
        val cut = player("p3c")
        // windup's action would dash y 1 after 100 ms (two ticks); cut has interrupt-action, so
        // that script ends and y stays 0 after five ticks.
        switch(cut, "windup"); switch(cut, "cut"); d.tick(5)
        assertEquals("cut", anim(cut)); assertEquals(0.0, cut.velocity.y, 1e-9)
        val nick = player("p3n")
        // nick is allowed to cut in but has no interrupt-action, so windup's pending dash still
        // runs and y becomes 1.
        switch(nick, "windup"); switch(nick, "nick"); d.tick(5)
        assertEquals("nick", anim(nick)); assertEquals(1.0, nick.velocity.y, 1e-9)
    }

    @Test // finish fires once when the duration ends; a close (switch-over or stop) clears the clients and never finishes
    fun finishAndCloseEvents() {
        val p = player("p4")
        // quick lasts 100 ms, so one tick later it has not finished; after 150 ms and two ticks it
        // has finished exactly once.
        switch(p, "quick"); d.tick(1)
        assertTrue(of<PlayerAnimationFinishEvent>(p).isEmpty())
        Thread.sleep(150); d.tick(2)
        assertEquals("quick", of<PlayerAnimationFinishEvent>(p).single().animation!!.animation.name)
        val c = player("p4c")
        // quick has internal 0, so hurt takes over at once, closing quick instead of finishing it.
        switch(c, "quick"); switch(c, "hurt")
        assertEquals("quick", of<PlayerAnimationCloseEvent>(c).single().animation.animation.name)
        // Packet 29 is filtered out; the rest is play, remove, play.
        assertEquals(listOf(27, PacketSender.REMOVE_ANIMATION, 27), PacketSender.sent(c).map { it.id }.filter { it != 29 })
        // GermPlugin sees quick, then a packet with no animation data that clears it, then hurt.
        assertEquals(listOf("quick", null, "hurt"), GermPacketAPI.sent(c).map { it.data?.name })
        d.console("animation stop p4c")
        assertNull(anim(c)); assertEquals(2, of<PlayerAnimationCloseEvent>(c).size)
        // Neither the switched-over quick nor the stopped hurt fires a finish, even after 350 ms.
        Thread.sleep(350); d.tick(1)
        assertTrue(of<PlayerAnimationFinishEvent>(c).isEmpty())
    }

    @Test // finish handlers after a finish: held (reset only, cancelled while playing), walk (stop only), jump (stop and reset), each once
    fun finishHandlersStopOrReset() {
        // Joins a player, taps R to play quick through tap, waits past its 100 ms and ticks so the
        // finish is processed.
        fun finished(name: String) = player(name).also { key(it, "R"); Thread.sleep(150); d.tick(1) }
        val held = d.join("p5h").also { d.tick(2); key(it, "R") }
        // While quick is playing, changing the held item and swapping hands are both cancelled.
        assertTrue(d.call(PlayerItemHeldEvent(held, 0, 1)).isCancelled)
        assertTrue(d.call(PlayerSwapHandItemsEvent(held)).isCancelled)
        Thread.sleep(150); d.tick(1)
        // After the finish item changes go through again, and quick stays the current animation,
        // so the held handler does not stop it.
        assertFalse(d.call(PlayerItemHeldEvent(held, 1, 2)).isCancelled)
        assertEquals("quick", anim(held))
        // The held handler reset the combine window, so R plays quick again rather than combining
        // into attack.
        key(held, "R"); assertEquals("quick", anim(held))
        val walk = finished("p5w")
        // A horizontal move stops the finished animation and closes it once.
        d.move(walk, Location(walk.world, 1.5, 64.0, 0.5))
        assertNull(anim(walk)); assertEquals(1, of<PlayerAnimationCloseEvent>(walk).size)
        // Rising to 64.42 after the walk does not reset the combine window, so R goes through
        // tap's combine and plays attack's attack1.
        d.move(walk, Location(walk.world, 1.5, 64.42, 0.5))
        key(walk, "R"); assertEquals("attack1", anim(walk))
        val jump = finished("p5j")
        // The rise to 64.42 both stops and resets, so the next R starts tap's quick again.
        d.move(jump, Location(jump.world, 0.5, 64.42, 0.5))
        assertNull(anim(jump))
        key(jump, "R"); assertEquals("quick", anim(jump))
    }
}
