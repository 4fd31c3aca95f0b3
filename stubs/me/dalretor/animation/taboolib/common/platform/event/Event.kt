// Stand-in for the framework that was shaded into the plug-in (TabooLib): @SubscribeEvent listeners.
package me.dalretor.animation.taboolib.common.platform.event

/** Same order as the server's priorities, to which each maps by name. */
enum class EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }

/** A method with one event parameter, registered as a server listener at ENABLE. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SubscribeEvent(val priority: EventPriority = EventPriority.NORMAL, val ignoreCancelled: Boolean = false)
