// Stand-in for the framework that was shaded into the plug-in (TabooLib): runs class visitors over the plug-in's classes.
package me.dalretor.animation.taboolib.common.inject

import java.lang.reflect.Modifier
import java.util.function.Supplier
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.common.platform.Plugin
import me.dalretor.animation.taboolib.common.platform.Schedule
import me.dalretor.animation.taboolib.common.platform.command.CommandHeader
import me.dalretor.animation.taboolib.common.platform.command.registerCommand
import me.dalretor.animation.taboolib.common.platform.event.SubscribeEvent
import me.dalretor.animation.taboolib.common.platform.function.registerBukkitListener
import me.dalretor.animation.taboolib.common.platform.function.submit
import me.dalretor.animation.taboolib.library.reflex.ClassMethod
import me.dalretor.animation.taboolib.platform.compat.PlaceholderExpansion
import me.dalretor.animation.taboolib.platform.compat.registerExpansion

object VisitorHandler {

    private val visitors = ArrayList<ClassVisitor>()
    private val classes = LinkedHashSet<Class<*>>()
    private val passed = ArrayList<LifeCycle>()
    private var plugin: Plugin? = null

    init {
        LifeCycle.values().forEach { visitors += AwakeVisitor(it) }
        visitors += WiringVisitor
    }

    /** Takes the scanned classes: registers @Awake class visitors and finds the project's Plugin object. */
    @Synchronized
    internal fun start(found: List<Class<*>>) {
        found.forEach { clazz ->
            val visitor = runCatching { clazz.isAnnotationPresent(Awake::class.java) && ClassVisitor::class.java.isAssignableFrom(clazz) }.getOrDefault(false)
            val isPlugin = Plugin::class.java.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.modifiers)
            runCatching {
                if (visitor) visitors += create(clazz) as ClassVisitor else if (isPlugin) plugin = create(clazz) as Plugin
            }.onFailure { it.printStackTrace() }
        }
        visitors.sortBy { it.priority }
        classes += found
    }

    /** Runs one life cycle: the Plugin hook (after the visitors at DISABLE) and every visitor of that cycle over every class. */
    @Synchronized
    internal fun lifeCycle(cycle: LifeCycle) {
        if (cycle != LifeCycle.DISABLE) hook(cycle)
        passed += cycle
        visitors.filter { it.getLifeCycle() == cycle }.forEach { visitor -> classes.toList().forEach { visit(visitor, it) } }
        if (cycle == LifeCycle.DISABLE) hook(cycle)
    }

    /** Wires a class handed in later: the visitors of the life cycles already passed (but DISABLE) visit it now, later ones in their turn. */
    @Synchronized
    fun injectAll(clazz: Class<*>) {
        if (!classes.add(clazz)) return
        passed.filter { it != LifeCycle.DISABLE }.forEach { cycle ->
            visitors.filter { it.getLifeCycle() == cycle }.forEach { visit(it, clazz) }
        }
    }

    private fun hook(cycle: LifeCycle) {
        val plugin = plugin ?: return
        runCatching {
            when (cycle) {
                LifeCycle.LOAD -> plugin.onLoad()
                LifeCycle.ENABLE -> plugin.onEnable()
                LifeCycle.ACTIVE -> plugin.onActive()
                LifeCycle.DISABLE -> plugin.onDisable()
                else -> {}
            }
        }.onFailure { it.printStackTrace() }
    }

    private fun visit(visitor: ClassVisitor, clazz: Class<*>) {
        val methods = try {
            clazz.declaredMethods
        } catch (ex: Throwable) {
            return
        }
        val instance = instanceOf(clazz)
        runCatching { visitor.visitStart(clazz, instance) }.onFailure { it.printStackTrace() }
        methods.forEach { method ->
            runCatching { visitor.visit(ClassMethod(method), clazz, instance) }.onFailure { it.printStackTrace() }
        }
    }

    /** A supplier of the Kotlin object's INSTANCE, or null for a plain class. */
    private fun instanceOf(clazz: Class<*>): Supplier<*>? {
        val field = runCatching { clazz.getDeclaredField("INSTANCE") }.getOrNull() ?: return null
        if (!Modifier.isStatic(field.modifiers) || field.type != clazz) return null
        return Supplier { field.isAccessible = true; field.get(null) }
    }

    private fun create(clazz: Class<*>): Any =
        instanceOf(clazz)?.get() ?: clazz.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()

    /** Runs @Awake(cycle) methods. */
    private class AwakeVisitor(val cycle: LifeCycle) : ClassVisitor(0) {

        override fun getLifeCycle() = cycle

        override fun visit(method: ClassMethod, clazz: Class<*>, instance: Supplier<*>?) {
            if (method.method.getAnnotation(Awake::class.java)?.value == cycle) method.invoke(instance?.get())
        }
    }

    /** At ENABLE: commands, placeholder expansions, @SubscribeEvent listeners and @Schedule tasks. */
    private object WiringVisitor : ClassVisitor(0) {

        override fun getLifeCycle() = LifeCycle.ENABLE

        override fun visitStart(clazz: Class<*>, instance: Supplier<*>?) {
            instance ?: return
            if (clazz.isAnnotationPresent(CommandHeader::class.java)) registerCommand(instance.get())
            if (PlaceholderExpansion::class.java.isAssignableFrom(clazz)) registerExpansion(instance.get() as PlaceholderExpansion)
        }

        override fun visit(method: ClassMethod, clazz: Class<*>, instance: Supplier<*>?) {
            method.method.getAnnotation(SubscribeEvent::class.java)?.let { event ->
                val type = method.method.parameterTypes.singleOrNull() ?: return
                val obj = instance?.get()
                registerBukkitListener(type, event.priority, event.ignoreCancelled) { method.invoke(obj, it) }
            }
            method.method.getAnnotation(Schedule::class.java)?.let { schedule ->
                val obj = instance?.get()
                submit(async = schedule.async, delay = schedule.delay, period = schedule.period) {
                    runCatching { method.invoke(obj) }.onFailure { it.printStackTrace() }
                }
            }
        }
    }
}
