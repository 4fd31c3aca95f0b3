/*
 * Checks that enabling the plugin writes a config.yml equal to the bundled resource but starts
 * nothing else. Nothing is awoken, even after 60 ticks, no console command is accepted, no client
 * keys are registered, and no controller or animation folder is created.
 */
package me.dalretor.animation

import eos.moe.dragoncore.api.CoreAPI
import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.io.File

class StartTest {

    // Job 1: the start releases config.yml, the licence refuses, and no manager, command or key is opened.
    @Test
    fun startIsRefusedByLicence() {
        val driver = Host.driver
        // These plugins are installed before enable, so the refusal cannot come from a missing
        // dependency.
        listOf("DragonCore", "GermPlugin", "Adyeshach", "MythicMobs", "SkillAPI", "AttributeMM").forEach { driver.install(it) }
        driver.enable(driver.load(null))
        assertEquals(Host.resource("config.yml"), File(Host.data, "config.yml").readText())
        assertEquals(0, PlatformFactory.awokenMap.size)
        driver.tick(60)
        assertEquals(0, PlatformFactory.awokenMap.size)
        listOf("ackmananimation", "animation reload", "ackmananimation-keystroke down x F").forEach { assertFalse(driver.console(it), it) }
        assertEquals(emptySet<String>(), CoreAPI.getKeys())
        assertFalse(File(Host.data, "controller").exists())
        assertFalse(File(Host.data, "animation").exists())
    }
}
