package me.dalretor.animation

import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import org.bukkit.entity.Player
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.*
import org.bukkit.host.HostDriver
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class SubjectTest {
    companion object {
        lateinit var d: HostDriver

        @JvmStatic @BeforeAll
        fun start() {
            d = Host.start(files = mapOf(
                "animation/default.yml" to Host.resource("animation/default.yml"),
                "animation/t.yml" to """
brief: {duration: '100', internal: '0', subject: [{tracker: player damage, condition: {cause: ENTITY_ATTACK}, action: 'animation stop'}]}
probe:
  duration: '1000'
  subject:
    - {tracker: player damage, condition: {$: '0'}, action: 'dash 0 1 0'}
    - {tracker: player damage, condition: {$: '1', damage: 5}, action: 'dash 3 0 0'}
"""))
        }
    }

    private fun player(name: String) = d.join(name).also { d.tick(2) }
    private fun anim(p: Player) = AnimationAPI.playerControllerManager[p].processAnimation?.animation?.name
    private fun hit(p: Player, cause: EntityDamageEvent.DamageCause, damage: Double = 0.5) = d.call(EntityDamageEvent(p, cause, damage))

    @Test // job 3: attack1's `player damage` subject (cause ENTITY_ATTACK) stops the running animation
    fun subjectOfRunningAnimationRunsAction() {
        val p = player("s1")
        d.call(KeyPressEvent(p, "F")); d.call(KeyReleaseEvent(p, "F"))
        assertEquals("attack1", anim(p))
        hit(p, ENTITY_ATTACK)
        assertNull(anim(p))
    }

    @Test // the subject's condition must match; only the running animation's subjects count, not after it finished
    fun subjectOnlyForMatchingRunningAnimation() {
        val p = player("s2")
        d.console("animation switch s2 attack1")
        hit(p, CONTACT); assertEquals("attack1", anim(p))
        val other = player("s2o")
        d.console("animation switch s2o attack2")
        hit(other, ENTITY_ATTACK); assertEquals("attack2", anim(other))
        val done = player("s2d")
        d.console("animation switch s2d brief")
        Thread.sleep(150); d.tick(1)
        hit(done, ENTITY_ATTACK); assertEquals("brief", anim(done))
    }

    @Test // subject conditions: the `$` script result and the subject's own conditions (damage minimum) all gate the action
    fun subjectScriptAndConditions() {
        val p = player("s3")
        d.console("animation switch s3 probe")
        hit(p, CONTACT, 2.0)
        assertEquals(0.0, p.velocity.length(), 1e-9)
        hit(p, CONTACT, 6.0)
        assertEquals(0.0, p.velocity.y, 1e-9); assertEquals(3.0, p.velocity.z, 1e-9)
    }
}
