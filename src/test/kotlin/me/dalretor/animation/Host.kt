package me.dalretor.animation

import me.dalretor.animation.remote.init
import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import org.bukkit.host.HostDriver
import java.io.File
import java.nio.file.Files

/**
 * One server per test class (each class runs in its own JVM): the host driver enables the plug-in
 * from its plugin.yml with the six hooked plug-ins installed, then the test starts the part behind
 * the licence by calling init().
 */
object Host {

    val folder: File = Files.createTempDirectory("server").toFile()
    val data = File(folder, "plugins/AckmanAnimation")
    val driver = HostDriver(folder)

    /** Whether a manager was registered before init(): the licence keeps them all closed. */
    var managersBeforeInit = -1

    /**
     * Starts the server; config edits the config.yml text before anything reads it, and files are
     * written into the plug-in's folder first (a folder that exists gets no examples released).
     */
    fun start(init: Boolean = true, files: Map<String, String> = emptyMap(), config: (String) -> String = { it }): HostDriver {
        listOf("DragonCore", "GermPlugin", "Adyeshach", "MythicMobs", "SkillAPI", "AttributeMM").forEach { driver.install(it) }
        data.mkdirs()
        val text = javaClass.classLoader.getResource("config.yml")!!.readText()
        File(data, "config.yml").writeText(config(text))
        files.forEach { (path, content) -> File(data, path).apply { parentFile.mkdirs() }.writeText(content) }
        driver.enable(driver.load(null))
        managersBeforeInit = PlatformFactory.awokenMap.size
        if (init) init()
        driver.tick(1)
        return driver
    }

    /** A resource of the plug-in as text, e.g. "controller/default.yml". */
    fun resource(path: String) = javaClass.classLoader.getResource(path)!!.readText()
}
