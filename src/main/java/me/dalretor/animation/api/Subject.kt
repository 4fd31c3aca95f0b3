/*
 * Describes an event-backed subject: which event class it handles with what priority, cancel
 * handling and threading, and how the acting player is pulled from an event. Named conditions and
 * variables are added to it, and checker evaluates them asynchronously into a Result.
 */
package me.dalretor.animation.api

import java.util.concurrent.CompletableFuture
import java.util.function.Function
import me.dalretor.animation.Function2
import me.dalretor.animation.common.Data
import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.taboolib.common.platform.event.EventPriority
import org.bukkit.entity.Player

interface Subject<E> {

    val name: String

    val event: Class<E>

    val priority: EventPriority

    val ignoreCancelled: Boolean

    val isAsync: Boolean

    val isListener: Boolean

    fun sender(event: E): Player?

    fun sender(func: Function<E, Player?>)

    fun addCondition(name: String, func: Function2<Data, E, Boolean>)

    fun addVariable(name: String, func: Function<E, Any>)

    fun getVariable(event: E): Map<String, Any?>

    fun checker(condition: DataContainer?, player: Player, event: E) : CompletableFuture<Result>

    /**
     * Pairs the check verdict with a mutable map of variables.
     */
    class Result(val result: Boolean, val variable: MutableMap<String, Any?>)
}
