/*
 * Collects methods carrying the Authenticated annotation during the INIT life cycle and holds off
 * invoking them until authentication succeeds. visit wraps each such method in a Runnable kept in
 * a shared list. authenticated() sets the called flag and runs that list, and methods visited
 * after the flag is set run at once.
 */
package me.dalretor.animation.authorization

import java.util.function.Supplier

import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.inject.ClassVisitor
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.library.reflex.ClassMethod

@Awake()
object AnnotationLoader : ClassVisitor(0) {

    private val authenticated = arrayListOf<Runnable>()
    private var called = false
    override fun getLifeCycle(): LifeCycle {
        return LifeCycle.INIT
    }

    override fun visit(method: ClassMethod, clazz: Class<*>, instance: Supplier<*>?) {
        if (method.isAnnotationPresent(Authenticated::class.java)) {
            val runnable = Runnable {
                // A null supplier or a null supplied object means the method is invoked
                // statically, without a receiver.
                val obj = instance?.get()
                if (obj == null) {
                    method.invokeStatic()
                } else {
                    method.invoke(obj)
                }
            }
            // Methods found after authentication succeeded run right away
            if (called) {
                runnable.run()
            }
            authenticated.add(runnable)
        }
    }


    fun authenticated() {
        called = true
        authenticated.forEach { it.run() }
    }

}
