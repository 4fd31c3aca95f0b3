// Stand-in for the framework that was shaded into the plug-in (TabooLib): a reflected method as class visitors see it.
package me.dalretor.animation.taboolib.library.reflex

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ClassMethod(val method: Method) {

    val name: String get() = method.name

    fun isAnnotationPresent(annotation: Class<out Annotation>) = method.isAnnotationPresent(annotation)

    fun getAnnotation(annotation: Class<out Annotation>) = AnnotationReader(method.getAnnotation(annotation) ?: error("$name has no @${annotation.simpleName}"))

    fun invoke(obj: Any?, vararg args: Any?): Any? = try {
        method.isAccessible = true
        method.invoke(obj, *args)
    } catch (ex: InvocationTargetException) {
        throw ex.targetException
    }

    fun invokeStatic(vararg args: Any?): Any? = invoke(null, *args)

    /** Reads the annotation's members by name. */
    class AnnotationReader(val annotation: Annotation) {

        @Suppress("UNCHECKED_CAST")
        fun <T> property(name: String, default: T): T =
            runCatching { annotation.annotationClass.java.getMethod(name).invoke(annotation) as T }.getOrNull() ?: default
    }
}
