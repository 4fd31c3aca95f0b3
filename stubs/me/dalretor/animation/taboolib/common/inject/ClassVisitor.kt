// Stand-in for the framework that was shaded into the plug-in (TabooLib): a visitor of the plug-in's classes.
package me.dalretor.animation.taboolib.common.inject

import java.util.function.Supplier
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.library.reflex.ClassMethod

/** Visits every method of every class at its life cycle; lower priority first. instance supplies a Kotlin object's INSTANCE, else null. */
abstract class ClassVisitor(val priority: Int = 0) {

    abstract fun getLifeCycle(): LifeCycle

    open fun visitStart(clazz: Class<*>, instance: Supplier<*>?) {}

    open fun visit(method: ClassMethod, clazz: Class<*>, instance: Supplier<*>?) {}
}
