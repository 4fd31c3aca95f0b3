// Stand-in for the framework that was shaded into the plug-in (TabooLib): the server-side entry (plugin.yml main).
package me.dalretor.animation.taboolib.platform

import java.io.File
import java.util.jar.JarFile
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.inject.VisitorHandler
import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import me.dalretor.animation.taboolib.common.platform.service.PlatformIO
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

open class BukkitPlugin : JavaPlugin() {

    init {
        instance = this
    }

    override fun onLoad() {
        instance = this
        val version = getResource("plugin.yml")?.use { (Yaml().load<Any?>(it) as? Map<*, *>)?.get("version")?.toString() } ?: ""
        PlatformFactory.serviceMap[PlatformIO::class.java.name] = object : PlatformIO {
            override val pluginId get() = name
            override val pluginVersion = version
            override val isPrimaryThread get() = Bukkit.isPrimaryThread()
        }
        VisitorHandler.start(scan())
        VisitorHandler.lifeCycle(LifeCycle.CONST)
        VisitorHandler.lifeCycle(LifeCycle.INIT)
        VisitorHandler.lifeCycle(LifeCycle.LOAD)
    }

    override fun onEnable() {
        VisitorHandler.lifeCycle(LifeCycle.ENABLE)
        Bukkit.getScheduler().runTask(this, Runnable { VisitorHandler.lifeCycle(LifeCycle.ACTIVE) })
    }

    override fun onDisable() {
        VisitorHandler.lifeCycle(LifeCycle.DISABLE)
    }

    /** The plug-in's own classes, without the framework and the remote part (handed in after the licence check). */
    private fun scan(): List<Class<*>> {
        val root = File(BukkitPlugin::class.java.protectionDomain.codeSource.location.toURI())
        val paths = if (root.isDirectory) {
            root.walk().filter { it.isFile }.map { it.relativeTo(root).invariantSeparatorsPath }.toList()
        } else {
            JarFile(root).use { jar -> jar.entries().toList().map { it.name } }
        }
        return paths.filter {
            it.endsWith(".class") && it.startsWith("me/dalretor/animation/")
                    && !it.startsWith("me/dalretor/animation/taboolib/") && !it.startsWith("me/dalretor/animation/remote/")
        }.sorted().mapNotNull {
            runCatching { Class.forName(it.removeSuffix(".class").replace('/', '.'), false, javaClass.classLoader) }.getOrNull()
        }
    }

    companion object {

        private var instance: BukkitPlugin? = null

        @JvmStatic
        fun getInstance(): BukkitPlugin = instance ?: error("the plug-in is not loaded")
    }
}
