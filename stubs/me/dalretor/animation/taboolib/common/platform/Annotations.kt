// Stand-in for the framework that was shaded into the plug-in (TabooLib): @Awake and @Schedule.
package me.dalretor.animation.taboolib.common.platform

import me.dalretor.animation.taboolib.common.LifeCycle

/** On a ClassVisitor class: registers it. On a method: runs it at the given life cycle. */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Awake(val value: LifeCycle = LifeCycle.CONST)

/** A method run as a repeating task from ENABLE on; period and delay in ticks. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Schedule(val async: Boolean = false, val delay: Long = 0, val period: Long = 0)
