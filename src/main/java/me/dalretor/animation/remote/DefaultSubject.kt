/*
 * Base class for event subjects, where each subject turns a game event into a player, a set of
 * named values and a pass or fail result. Subclasses or callers set it up through sender,
 * addVariable and addCondition, and these should be called before checker runs, because checker
 * reads what they stored. checker builds a context map from the variables and adds the event under
 * "@event". It then runs the registered conditions and the global condition manager, and evaluates
 * an optional "$" script. getVariable is also used by itself to build the same map without
 * "@event".
 */
package me.dalretor.animation.remote

import java.util.concurrent.CompletableFuture
import java.util.function.Function
import kotlin.io.NoSuchFileException
import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.Function2
import me.dalretor.animation.api.Subject
import me.dalretor.animation.common.Data
import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.taboolib.common.platform.event.EventPriority
import me.dalretor.animation.taboolib.common.platform.function.warning
import me.dalretor.animation.taboolib.common5.Coerce
import org.bukkit.entity.Player

abstract class DefaultSubject<E : Any> : Subject<E> {

    override val ignoreCancelled: Boolean = true
    override val isAsync = false
    override val priority = EventPriority.LOW
    /**
     * Starts out returning null, so no player is found for any event until sender(func) is called.
     */
    private var sender: Function<E, Player?> = Function { null }
    /**
     * Keyed by condition name, so adding the same name again replaces the earlier wrapper.
     */
    private val conditions = HashMap<String, Function2<DataContainer, E, Boolean>>()
    private val variable = ArrayList<Function<E, Couple<String, Any>>>()
    override val isListener = true

    data class Couple<K, V>(var key: K, var value: V) {
        fun toPair() = key to value
    }

    override fun sender(func: Function<E, Player?>) {
        sender = func
    }

    override fun sender(event: E): Player? {
        return sender.apply(event)
    }

    override fun addVariable(name: String, func: Function<E, Any>) {
        // The name is captured now, but func runs again on every getVariable call.
        variable.add(Function { Couple(name, func.apply(it)) })
    }

    override fun addCondition(name: String, func: Function2<Data, E, Boolean>) {
        // The wrapper passes only this condition's own entry from the container, and the !! relies
        // on checker having already confirmed the key exists.
        conditions[name] = Function2 { p1, p2 ->
            try {
                func.invoke(p1.get(name)!!, p2)
            } catch (ex: NoSuchMethodError) {
                warning("The condition \"$name\" is not compatible with the current minecraft version:")
                warning(ex.message)
                false
            }
        }
    }

    override fun checker(condition: DataContainer?, player: Player, event: E): CompletableFuture<Subject.Result> {
        val context = getVariable(event)
        context["@event"] = event
        if (condition == null) {
            return CompletableFuture.completedFuture(Subject.Result(true, context))
        }
        // A registered condition runs only when its key is in the container, so a container with
        // only "$" skips them all; the condition manager runs only after all of them pass.
        return if (conditions.all { (key, value) -> !condition.containsKey(key) || value.invoke(condition, event) } && AnimationAPI.conditionManager.checker(player, condition)) {
            // When a "$" script list exists, its evaluated value, coerced to a boolean, decides
            // the result; otherwise the check passes.
            condition.get("$")?.asList()?.let {
                AnimationAPI.eval(it, player, context)!!.thenApply { v -> Subject.Result(Coerce.toBoolean(v), context) }
            } ?: CompletableFuture.completedFuture(Subject.Result(true, context))
        } else {
            // The failure result carries a freshly built variable map, which has no "@event"
            // entry.
            CompletableFuture.completedFuture(Subject.Result(false, getVariable(event)))
        }
    }

    override fun getVariable(event: E): MutableMap<String, Any?> {
        // Extractors that throw one of the errors caught in safely are dropped; if names repeat,
        // toMap keeps the last value.
        return variable.mapNotNull { safely { it.apply(event).toPair() } }
            .toMap()
            .toMutableMap<String, Any?>()
    }

    // Returns null when func touches something missing on the running server version.
    private fun <T> safely(func: () -> T): T? {
        return try {
            func()
        } catch (e: NoSuchFieldError) {
            null
        } catch (e: NoSuchFileException) {
            null
        } catch (e: NoSuchMethodError) {
            null
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: NoClassDefFoundError) {
            null
        }
    }
}
