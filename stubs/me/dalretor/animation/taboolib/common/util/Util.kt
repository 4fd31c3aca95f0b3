// Stand-in for the framework that was shaded into the plug-in (TabooLib): thread and value helpers.
@file:JvmName("CommonUtil")
package me.dalretor.animation.taboolib.common.util

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit

/** Runs [func] on the main thread and returns its value: directly when already on it, else through the scheduler, waiting. */
fun <T> sync(func: () -> T): T {
    if (Bukkit.isPrimaryThread()) return func()
    val future = CompletableFuture<T>()
    Bukkit.getScheduler().runTask(bukkitPlugin, Runnable {
        try {
            future.complete(func())
        } catch (ex: Throwable) {
            future.completeExceptionally(ex)
        }
    })
    try {
        return future.get()
    } catch (ex: ExecutionException) {
        throw ex.cause ?: ex
    }
}

/** A value as a list of strings: a collection or array element by element, null as empty, anything else as one. */
fun Any?.asList(): List<String> = when (this) {
    null -> emptyList()
    is Collection<*> -> map { it.toString() }
    is Array<*> -> map { it.toString() }
    else -> listOf(toString())
}
