package me.dalretor.animation

import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.*
import org.bukkit.event.player.PlayerToggleSprintEvent
import org.bukkit.host.HostDriver
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class TrackerTest {
    companion object {
        lateinit var d: HostDriver

        @JvmStatic @BeforeAll
        fun start() {
            d = Host.start(files = mapOf(
                "animation/default.yml" to Host.resource("animation/default.yml"),
                "animation/t.yml" to "blink: {duration: '100', internal: '0'}\n" +
                    (1..3).joinToString("") { "c$it: {duration: '200', internal: '60'}\n" } +
                    "sub: {duration: '1000', internal: '0', subject: [{tracker: key down, condition: {down: [V]}, action: 'dash 0 1 0'}]}\n",
                "controller/default.yml" to Host.resource("controller/default.yml").replace("G:1000", "G:300") + """

defend: {tracker: player defense entity, priority: 30, condition: {direction: [north, west]}, animation: guard}
strike: {tracker: player attack entity, condition: {damage: 3}, animation: attack2}
tap:
  tracker: key down
  condition: {down: [R]}
  animation: blink
  combines: [{tracker: key down, interval: 100, condition: {down: [R]}, transform: hurt, action: 'dash 0 1 0'}]
chain:
  tracker: key down
  condition: {down: [E]}
  connect: [{animation: c1}, {animation: c2, interval: 300}, {animation: c3, interval: 300}]
flow: {tracker: key down, condition: {down: [X]}, animation: [blink, c1, sub]}
after: {tracker: key down, priority: -1, condition: {down: [X]}, animation: c3}
flip: {tracker: key down, priority: 30, condition: {combined: ['Z:1000', 'C', 'Z']}, animation: c2}
tip: {tracker: key release, condition: {release: N, duration: 300}, animation: c3}
""")) { it.replace("key-keep-down: false", "key-keep-down: true") }
        }
    }

    private fun player(name: String, ticks: Int = 2) = d.join(name).also { d.tick(ticks) }
    private fun key(p: Player, k: String, hold: Boolean = false) {
        d.call(KeyPressEvent(p, k)); if (!hold) d.call(KeyReleaseEvent(p, k))
    }
    private fun anim(p: Player) = AnimationAPI.playerControllerManager[p].processAnimation?.animation?.name
    private fun at(p: Player, y: Double, z: Double = 0.5) = Location(p.world, 0.5, y, z)

    @Test // job 1: a key pressed on the client switches the matching tracker's animation and runs its action
    fun keyDownSwitchesTrackerAnimation() {
        val p = player("t1")
        assertNotNull(AnimationAPI.playerControllerManager[p].currentController)
        key(p, "F")
        assertEquals("attack1", anim(p))
        assertEquals(0.5, p.velocity.z, 1e-9)
    }

    @Test // long (held time, re-fired by key-keep-down), key release and combined conditions switch; dead/spectator players are ignored
    fun keystrokeConditions() {
        val g = player("t2g")
        key(g, "G", hold = true); d.tick(1)
        assertNull(anim(g))
        Thread.sleep(350); d.tick(1)
        assertEquals("guard", anim(g))
        d.call(KeyReleaseEvent(g, "G"))
        assertEquals("land", anim(g))
        val q = player("t2q", 41)
        key(q, "Q"); assertNull(anim(q))
        key(q, "Q"); assertEquals("dodge", anim(q))
        val dead = player("t2d").apply { setDead(true) }
        val spec = player("t2s").apply { gameMode = GameMode.SPECTATOR }
        key(dead, "F"); key(spec, "F")
        assertNull(anim(dead)); assertNull(anim(spec))
    }

    @Test // player damage (minimum), defense direction (front and left), attack (CUSTOM damage only), sprint and landing subjects
    fun damageSprintAndLandingSubjects() {
        val a = player("t3a")
        d.call(EntityDamageEvent(a, CONTACT, 0.5)); assertNull(anim(a))
        d.call(EntityDamageEvent(a, CONTACT, 2.0)); assertEquals("hurt", anim(a))
        val v = player("t3v")
        val front = d.spawn("ZOMBIE", at(v, 64.0, 3.0))
        d.call(EntityDamageByEntityEvent(d.spawn("ZOMBIE", at(v, 64.0, -3.0)), v, ENTITY_ATTACK, 0.5)); assertNull(anim(v))
        d.call(EntityDamageByEntityEvent(front, v, ENTITY_ATTACK, 0.5)); assertEquals("guard", anim(v))
        for ((x, z) in listOf(1.5 to 3.5, 3.5 to 0.5)) { // left of ahead (north), left (west)
            val w = player("t3w$x")
            d.call(EntityDamageByEntityEvent(d.spawn("ZOMBIE", Location(w.world, x, 64.0, z)), w, ENTITY_ATTACK, 0.5)); assertEquals("guard", anim(w))
        }
        val k = player("t3k")
        d.call(EntityDamageByEntityEvent(k, front, ENTITY_ATTACK, 5.0)); assertNull(anim(k))
        d.call(EntityDamageByEntityEvent(k, front, CUSTOM, 1.0)); assertNull(anim(k))
        d.call(EntityDamageByEntityEvent(k, front, CUSTOM, 5.0)); assertEquals("attack2", anim(k))
        val s = player("t3s")
        d.call(PlayerToggleSprintEvent(s, true)); assertEquals("sprint", anim(s))
        val l = player("t3l")
        d.move(l, at(l, 64.42)); assertNull(anim(l))
        d.move(l, at(l, 64.0)); assertEquals("land", anim(l))
    }

    @Test // combines transform (running its action) only within animation end + interval; connect chains trackers
    fun combinesAndConnect() {
        val f = player("t4f")
        key(f, "F"); Thread.sleep(450); key(f, "F")
        assertEquals("attack2", anim(f))
        Thread.sleep(450); key(f, "F")
        assertEquals("attack1", anim(f))
        val r = player("t4r")
        key(r, "R"); key(r, "R")
        assertEquals("hurt", anim(r)); assertEquals(1.0, r.velocity.y, 1e-9)
        val late = player("t4l")
        key(late, "R"); Thread.sleep(250); key(late, "R")
        assertEquals("blink", anim(late)); assertEquals(0.0, late.velocity.y, 1e-9)
        val e = player("t4e")
        for (expected in listOf("c1", "c2", "c3", "c1")) {
            key(e, "E"); assertEquals(expected, anim(e)); Thread.sleep(100)
        }
    }

    @Test // the first matching tracker alone switches (not the lower `after` on X); transitions: each of the tracker's next animations plays on the last one's finish, with its subjects and not cut off by a jump; a close drops them
    fun transitionsPlayNextOnFinish() {
        val p = player("t5p")
        key(p, "X"); assertEquals("blink", anim(p))
        Thread.sleep(150); d.tick(1); assertEquals("c1", anim(p))
        Thread.sleep(250); d.tick(1); assertEquals("sub", anim(p))
        key(p, "V"); assertEquals(1.0, p.velocity.y, 1e-9)
        d.move(p, at(p, 64.42)); assertEquals("sub", anim(p))
        val s = player("t5s")
        key(s, "X"); d.console("animation stop t5s"); d.console("animation switch t5s blink")
        Thread.sleep(150); d.tick(1)
        assertEquals("blink", anim(s))
    }

    @Test // a press counts once however many combined trackers check it (see also the single Q in keystrokeConditions); entries past one sequence's time still serve a longer one
    fun combinedPressCountedOnce() {
        val z = player("t7z")
        key(z, "Z"); Thread.sleep(550); key(z, "C"); key(z, "Z")
        assertEquals("c2", anim(z))
    }

    @Test // a release `duration` is the time the key was held: shorter matches, longer does not
    fun releaseDurationIsHeldTime() {
        val long = player("t8l")
        key(long, "N", hold = true); Thread.sleep(350); d.call(KeyReleaseEvent(long, "N"))
        assertNull(anim(long))
        val short = player("t8s")
        key(short, "N")
        assertEquals("c3", anim(short))
    }
}
