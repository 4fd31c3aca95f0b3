/*
 * Member-less marker annotation, retained at run time so reflection can find it.
 */
package me.dalretor.animation.authorization

@Retention(AnnotationRetention.RUNTIME)
annotation class Authentication {

}
