package me.dalretor.animation.common

import me.dalretor.animation.taboolib.common.util.asList
import me.dalretor.animation.taboolib.module.kether.KetherFunction
import me.dalretor.animation.taboolib.module.kether.KetherShell
import me.dalretor.animation.taboolib.module.kether.ScriptOptions
import me.dalretor.animation.taboolib.module.kether.printKetherErrorMessage
import org.bukkit.entity.Player
import java.util.concurrent.CompletableFuture

object KetherHelper {

    /**
     * Treats the single string as a one-line script and delegates to the list overload, so both
     * share one error path.
     */
    fun String.eval(player: Player, data: Map<String, Any?>): CompletableFuture<Any?> {
        return this.asList().eval(player, data)
    }

    /**
     * Scripts run with the player as sender, `data` as variables and the "animation" namespace. A
     * failure while building or starting the script is printed and yields a future completed with
     * null, so callers never see the exception.
     */
    fun List<String>.eval(player: Player, data: Map<String, Any?>): CompletableFuture<Any?> {
        return try {
            val option = ScriptOptions.new {
                sender(player)
                vars(data)
                namespace(listOf("animation"))
            }
            KetherShell.eval(this, option)
        } catch (ex: Exception) {
            ex.printKetherErrorMessage()
            CompletableFuture.completedFuture(null)
        }
    }

    /**
     * Same options as eval. A failure is printed and the text becomes "<ERROR>" instead of
     * throwing.
     */
    fun String.parse(player: Player, data: Map<String, Any?>): String {
        return try {
            val option = ScriptOptions.new {
                sender(player)
                vars(data)
                namespace(listOf("animation"))
            }
            KetherFunction.parse(this, option)
        } catch (ex: Exception) {
            ex.printKetherErrorMessage()
            "<ERROR>"
        }
    }

    /**
     * Each line is parsed on its own, so one bad line gives "<ERROR>" only in its own slot.
     */
    fun List<String>.parse(player: Player, data: Map<String, Any?>) = map {
        it.parse(player, data)
    }
}
