/*
 * Calls each method marked Hooked during the ENABLE life cycle stage, but only if the server's
 * plugin manager finds the plugin named in the annotation's plugin property. Either outcome is
 * logged to the console as a colored message.
 */
package me.dalretor.animation.common

import java.util.function.Supplier
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.inject.ClassVisitor
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.common.platform.function.info
import me.dalretor.animation.taboolib.library.reflex.ClassMethod
import me.dalretor.animation.taboolib.module.chat.colored
import org.bukkit.Bukkit

@Awake
class AnnotationVisitor : ClassVisitor(0) {

    override fun getLifeCycle(): LifeCycle {
        return LifeCycle.ENABLE
    }

    override fun visit(method: ClassMethod, clazz: Class<*>, instance: Supplier<*>?) {
        if (method.isAnnotationPresent(Hooked::class.java)) {
            val annotation = method.getAnnotation(Hooked::class.java)
            // When no plugin has this name the lookup gives null, and the method is skipped.
            val plugin = Bukkit.getPluginManager().getPlugin(annotation.property("plugin", ""))
            if (plugin == null) {
                info("&f${annotation.property("plugin", "")} &c未兼容~".colored())
                return
            }
            info("&f$plugin &a已兼容~".colored())
            // Invoke on the instance when there is one, otherwise as a static method
            val obj = instance?.get()
            if (obj != null) {
                // Invoked with no arguments in both branches.
                method.invoke(obj)
            } else {
                method.invokeStatic()
            }
        }
    }
}
