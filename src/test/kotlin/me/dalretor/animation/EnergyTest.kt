/*
 * Exercises energy and cooldown charging on a default host. Key presses start animations: Q twice
 * starts dodge and F starts attack1, and every key is pressed and released at once. Energy is read
 * through the placeholders and changed through the profile's DataContainer entries "energy",
 * "energy-maximum" and "@cooldown:dodge".
 */
package me.dalretor.animation

import eos.moe.dragoncore.api.event.KeyPressEvent
import eos.moe.dragoncore.api.event.KeyReleaseEvent
import me.dalretor.animation.taboolib.platform.compat.replacePlaceholder
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class EnergyTest {

    companion object { val driver = Host.start() }

    private fun press(p: Player, vararg keys: String) = keys.forEach { driver.call(KeyPressEvent(p, it)); driver.call(KeyReleaseEvent(p, it)) }
    private fun data(p: Player) = AnimationAPI.playerProfiles[p.name]!!.dataContainer
    private fun playing(p: Player) = AnimationAPI.playerControllerManager.get(p).processAnimation?.animation?.name
    private fun stop(p: Player) = AnimationAPI.playerControllerManager.get(p).stopAnimation(true)
    private fun energy(p: Player) = "%ackmananimation_energy%/%ackmananimation_energy_maximum%".replacePlaceholder(p)

    // Job 1: a dodge costs 30, a second is refused by its cooldown, short energy is refused, 20 ticks restore 5, placeholders show it.
    @Test
    fun dodgeChargesEnergyAndCooldown() {
        val p = driver.join("e-job")
        // 41 ticks pass before the first press; chargeRules shows that after only 2 ticks no
        // profile is loaded yet.
        driver.tick(41)
        assertEquals("100/100", energy(p))
        press(p, "Q", "Q")
        assertEquals("dodge", playing(p))
        assertEquals("70/100", energy(p))
        press(p, "Q", "Q")
        // The second dodge is refused with one message, matched by a pattern because the remaining
        // milliseconds vary.
        assertEquals(1, p.messages.size)
        assertTrue(Regex("§cdodge 冷却中, 剩余 \\d+ 毫秒 \\(冷却 1 秒\\)").matches(p.messages[0]))
        stop(p)
        data(p)["energy"] = 5
        press(p, "F")
        assertNull(playing(p))
        assertEquals("§cattack1 需要 10 点体力, 当前只有 5 点", p.messages[1])
        driver.tick(20)
        // 5 energy plus the 5 restored after 20 ticks gives 10.
        assertEquals("10/100", energy(p))
    }

    // Charge rules: no profile yet (cooldown refuses with 0 ms, energy free), cost equal to energy passes, expired cooldown passes, no stored energy is free.
    @Test
    fun chargeRules() {
        val p = driver.join("e-early")
        driver.tick(2)
        assertEquals("<FOUND>/<FOUND>", energy(p))
        press(p, "Q", "Q")
        assertEquals(listOf("§cdodge 冷却中, 剩余 0 毫秒 (冷却 1 秒)"), p.messages)
        press(p, "F")
        assertEquals("attack1", playing(p))
        driver.tick(39)
        stop(p)
        data(p)["energy"] = 30
        press(p, "Q", "Q")
        // 30 energy minus the 30 cost leaves 0.
        assertEquals("dodge" to "0/100", playing(p) to energy(p))
        stop(p)
        data(p)["energy"] = 30
        // A cooldown timestamp 1 ms in the past counts as expired.
        data(p)["@cooldown:dodge"] = System.currentTimeMillis() - 1
        press(p, "Q", "Q")
        assertEquals("dodge" to "0/100", playing(p) to energy(p))
        stop(p)
        data(p).remove("energy")
        press(p, "F")
        assertEquals("attack1" to "0/100", playing(p) to energy(p))
        assertEquals(1, p.messages.size)
    }

    // Restore rules: capped at the maximum, a lowered maximum pulls energy down, missing energy starts at the maximum, paused while reloading, skipped without a maximum.
    @Test
    fun restoreRules() {
        val p = driver.join("e-restore")
        driver.tick(41)
        data(p)["energy"] = 98
        driver.tick(20)
        // 98 + 5 would be 103, which is capped at the maximum of 100.
        assertEquals("100/100", energy(p))
        data(p)["energy-maximum"] = 50
        driver.tick(20)
        // Lowering the maximum to 50 pulls 100 down to 50 at the next restore.
        assertEquals("50/50", energy(p))
        data(p).remove("energy")
        driver.tick(20)
        assertEquals("50/50", energy(p))
        data(p)["energy"] = 10
        // While the flag is set, the energy placeholder gives <ERROR> and no restore runs, so
        // energy is still 10 afterwards.
        AnimationAPI.reload = true
        try {
            driver.tick(20)
            assertEquals("<ERROR>", "%ackmananimation_energy%".replacePlaceholder(p))
        } finally {
            AnimationAPI.reload = false
        }
        assertEquals("10/50", energy(p))
        assertEquals("<ERROR>", "%ackmananimation_stamina%".replacePlaceholder(p))
        data(p).remove("energy-maximum")
        driver.tick(20)
        // With no maximum the restore is skipped, and the maximum placeholder shows 0.
        assertEquals("10/0", energy(p))
    }

    // Reload: a new maximum reaches online profiles without resetting their energy, and cooldowns removed from the config stop applying.
    @Test
    fun reloadRules() {
        val p = driver.join("e-reload")
        driver.tick(41)
        data(p)["energy"] = 77
        val config = File(Host.data, "config.yml")
        val original = config.readText()
        try {
            // Raises the maximum to 120 and empties the cooldown map; each replace takes effect
            // only if the config text matches exactly.
            config.writeText(original.replace("energy-maximum: '100'", "energy-maximum: '120'").replace("cooldown:\n  dodge: 1", "cooldown: {}"))
            driver.console("ackmananimation reload")
            assertEquals("77/120", energy(p))
            press(p, "Q", "Q")
            stop(p)
            press(p, "Q", "Q")
            // Two dodges at 30 each: 77 - 60 = 17, and with no cooldown configured no cooldown
            // message appears.
            assertEquals("dodge" to "17/120", playing(p) to energy(p))
            assertFalse(p.messages.any { "冷却" in it })
        } finally {
            config.writeText(original)
            driver.console("ackmananimation reload")
        }
    }
}
