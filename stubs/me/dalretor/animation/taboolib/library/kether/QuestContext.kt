// Stand-in for the framework's script library (TabooLib Kether): frames and variables of a running script.
package me.dalretor.animation.taboolib.library.kether

import me.dalretor.animation.taboolib.module.kether.ScriptContext
import java.util.Optional
import java.util.concurrent.CompletableFuture

interface QuestContext {

    /** Variables of a frame; a name not set here is looked up in the parent frame's table. */
    class VarTable(private val parent: VarTable?) {

        private val map = HashMap<String, Any?>()

        @Suppress("UNCHECKED_CAST")
        fun <T> get(name: String): Optional<T> =
            (if (map.containsKey(name)) Optional.ofNullable(map[name]) else parent?.get<Any>(name) ?: Optional.empty<Any>()) as Optional<T>

        fun set(name: String, value: Any?) {
            map[name] = value
        }
    }

    class Frame internal constructor(internal val context: ScriptContext, parent: Frame?, private val action: ParsedAction<*>) {

        private val vars: VarTable = VarTable(parent?.vars)

        fun variables(): VarTable = vars

        fun newFrame(action: ParsedAction<*>): Frame = Frame(context, this, action)

        @Suppress("UNCHECKED_CAST")
        fun <T> run(): CompletableFuture<T> = action.action.run(this) as CompletableFuture<T>

        /** Closed when the script is terminated. */
        fun addClosable(closable: AutoCloseable) = context.addClosable(closable)
    }
}
