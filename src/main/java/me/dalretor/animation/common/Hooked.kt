package me.dalretor.animation.common

/**
 * Marks a method that AnnotationVisitor runs at enable when the named plug-in is loaded.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Hooked(val plugin: String)
