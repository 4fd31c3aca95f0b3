package me.dalretor.animation.authorization

/**
 * Marks a method that AnnotationLoader runs once authentication succeeds.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Authenticated
