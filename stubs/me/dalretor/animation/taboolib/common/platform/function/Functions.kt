// Stand-in for the framework that was shaded into the plug-in (TabooLib): scheduling, listeners, logging and files.
@file:JvmName("PlatformFunctions")
package me.dalretor.animation.taboolib.common.platform.function

import java.io.File
import me.dalretor.animation.taboolib.common.platform.ProxyCommandSender
import me.dalretor.animation.taboolib.common.platform.event.EventPriority
import me.dalretor.animation.taboolib.common.platform.service.PlatformExecutor
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.bukkit.scheduler.BukkitTask

private class BukkitPlatformTask : PlatformExecutor.PlatformTask {
    @Volatile var cancelled = false
    @Volatile var task: BukkitTask? = null

    override fun cancel() {
        cancelled = true
        task?.cancel()
    }
}

/**
 * Runs [block] on the server scheduler (delay and period in ticks; period 0 runs it once) and returns the task, which
 * the block can cancel. now = true runs a one-shot block at once on the calling thread.
 */
fun submit(now: Boolean = false, async: Boolean = false, delay: Long = 0, period: Long = 0, block: PlatformExecutor.PlatformTask.() -> Unit): PlatformExecutor.PlatformTask {
    val task = BukkitPlatformTask()
    if (now && period <= 0) {
        block(task)
        return task
    }
    val runnable = Runnable { if (!task.cancelled) block(task) }
    val scheduler = Bukkit.getScheduler()
    val plugin = bukkitPlugin
    val bukkitTask = when {
        period > 0 && async -> scheduler.runTaskTimerAsynchronously(plugin, runnable, delay, period)
        period > 0 -> scheduler.runTaskTimer(plugin, runnable, delay, period)
        delay > 0 && async -> scheduler.runTaskLaterAsynchronously(plugin, runnable, delay)
        delay > 0 -> scheduler.runTaskLater(plugin, runnable, delay)
        async -> scheduler.runTaskAsynchronously(plugin, runnable)
        else -> scheduler.runTask(plugin, runnable)
    }
    task.task = bukkitTask
    if (task.cancelled) bukkitTask.cancel()
    return task
}

fun submitAsync(now: Boolean = false, delay: Long = 0, period: Long = 0, block: PlatformExecutor.PlatformTask.() -> Unit) =
    submit(now, true, delay, period, block)

/** Registers [func] for events of [event] (and its subclasses) with the server. */
@Suppress("UNCHECKED_CAST")
fun <T> registerBukkitListener(event: Class<T>, priority: EventPriority = EventPriority.NORMAL, ignoreCancelled: Boolean = true, func: (T & Any) -> Unit): Listener {
    val listener = object : Listener {}
    Bukkit.getPluginManager().registerEvent(event as Class<out Event>, listener, org.bukkit.event.EventPriority.valueOf(priority.name), { _, e ->
        if (event.isInstance(e)) func(e as (T & Any))
    }, bukkitPlugin, ignoreCancelled)
    return listener
}

fun console(): ProxyCommandSender = adaptCommandSender(Bukkit.getConsoleSender())

fun info(vararg message: Any?) = message.forEach { bukkitPlugin.logger.info(it.toString()) }

fun warning(vararg message: Any?) = message.forEach { bukkitPlugin.logger.warning(it.toString()) }

val dataFolder: File
    get() = bukkitPlugin.dataFolder

@JvmName("dataFolderFile")
fun getDataFolder(): File = bukkitPlugin.dataFolder

fun disablePlugin() = Bukkit.getPluginManager().disablePlugin(bukkitPlugin)

/** Copies the jar resource [path] into the data folder when missing (or always with [replace]) and returns the file. */
fun releaseResourceFile(path: String, replace: Boolean = false): File {
    val file = File(dataFolder, path)
    if (file.exists() && !replace) return file
    val input = bukkitPlugin.getResource(path.replace('\\', '/')) ?: error("resource not found: $path")
    file.parentFile?.mkdirs()
    input.use { i -> file.outputStream().use { i.copyTo(it) } }
    return file
}
