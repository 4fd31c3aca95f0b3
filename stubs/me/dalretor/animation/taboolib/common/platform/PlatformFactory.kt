// Stand-in for the framework that was shaded into the plug-in (TabooLib): registry of APIs and services.
package me.dalretor.animation.taboolib.common.platform

import java.util.concurrent.ConcurrentHashMap

object PlatformFactory {

    /** Implementations by the name of the type they serve. */
    val awokenMap: MutableMap<String, Any> = ConcurrentHashMap()

    /** Platform services (PlatformIO) by type name. */
    val serviceMap: MutableMap<String, Any> = ConcurrentHashMap()

    inline fun <reified T> getAPI(): T = awokenMap[T::class.java.name] as? T ?: error("no API registered for ${T::class.java.name}")

    inline fun <reified T> getService(): T = serviceMap[T::class.java.name] as? T ?: error("no service registered for ${T::class.java.name}")
}
