package me.dalretor.animation.authorization

import me.dalretor.animation.taboolib.common.inject.VisitorHandler
import me.dalretor.animation.taboolib.common.platform.PlatformFactory

/**
 * Finds the type annotated with [Authentication]: the first annotated interface if the class
 * implements any, otherwise its superclass when that one is annotated.
 */
fun findAuthentication(service: Any): Class<*>? {
    val clazz = service.javaClass
    // When the class implements any interface, the superclass is never checked, even if none of
    // those interfaces is annotated.
    return if (clazz.interfaces.isNotEmpty()) {
        service.javaClass.interfaces.firstOrNull { it.isAnnotationPresent(Authentication::class.java) }
    } else {
        clazz.superclass.takeIf { it.isAnnotationPresent(Authentication::class.java) }
    }
}

fun apply(vararg impls: Any) {
    impls.forEach { impl ->
        findAuthentication(impl)?.let { authentication ->
            PlatformFactory.awokenMap[authentication.name] = impl
        }
        // An injection failure is only printed, so the remaining impls are still processed; the
        // awokenMap entry made above stays in place.
        runCatching {
            VisitorHandler.injectAll(impl.javaClass)
        }.onFailure {
            it.printStackTrace()
        }
    }
}
