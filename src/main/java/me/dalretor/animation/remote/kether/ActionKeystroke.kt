/*
 * Kether script actions read and clear a player's keystroke records held by
 * AnimationAPI.playerKeystrokeManager. The parser picks Get, Checker or Reset from the keyword
 * after the action name. Each action evaluates its name expression in a child frame, turns the
 * result into a string key with toString and looks up that keystroke for the script's sender. When
 * the sender is not a Player, each action returns a fixed result without touching the manager.
 */
package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.kether.ArgTypes
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser

import org.bukkit.entity.Player

class ActionKeystroke {

    /**
     * Yields how long the named key has been held, read from downDuration; the key name may be any
     * value.
     */
    class Get(val name: ParsedAction<*>) : ScriptAction<Long>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Long> {
            val player = frame.script().sender?.cast<Player>()
            // Senders that are not players get -1 instead of a duration.
            if (player == null) {
                return CompletableFuture.completedFuture(-1L)
            }
            return frame.newFrame(name).run<Any>().thenApply {
                AnimationAPI.playerKeystrokeManager.getKeystroke(player, it.toString()).downDuration
            }
        }
    }

    /**
     * Answers true only while the key is down and its hold time is strictly greater than the given
     * duration: with duration 500, a downDuration of 500 gives false and 501 gives true.
     */
    class Checker(val name: ParsedAction<*>, private val duration: ParsedAction<*>) : ScriptAction<Boolean>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
            val player = frame.script().sender?.cast<Player>()
            if (player == null) {
                return CompletableFuture.completedFuture(false)
            }
            // The returned future is completed only inside the nested callbacks, so the caller
            // waits until the name and then the duration have been evaluated.
            val future = CompletableFuture<Boolean>()
            frame.newFrame(name).run<Any>().thenApply { n ->
                frame.newFrame(duration).run<Any>().thenApply { d ->
                    val keystroke = AnimationAPI.playerKeystrokeManager.getKeystroke(player, n.toString())
                    future.complete(
                        if (keystroke.state) {
                            // The duration result is coerced to Long before comparing, so text or
                            // decimal results are converted first.
                            keystroke.downDuration > Coerce.toLong(d)
                        } else {
                            false
                        }
                    )
                }
            }
            return future
        }
    }

    /**
     * Releases keystrokes; a null name means the script had no by clause.
     */
    class Reset(val name: ParsedAction<*>?) : ScriptAction<Void>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            val player = frame.script().sender?.cast<Player>()
            if (player == null) {
                return CompletableFuture.completedFuture(null)
            }
            // Without a name, every keystroke the manager returns for this player is released
            // synchronously.
            if (name == null) {
                AnimationAPI.playerKeystrokeManager.getKeystrokes(player).forEach {
                    it.release()
                }
            } else {
                frame.newFrame(name).run<Any>().thenApply {
                    val keystroke = AnimationAPI.playerKeystrokeManager.getKeystroke(player, it.toString())
                    keystroke.release()
                }
            }
            // Completes at once; with a name, the release runs when the name expression finishes
            // and is not awaited here.
            return CompletableFuture.completedFuture(null)
        }
    }

    companion object {

        /**
         * get              [ACTION]
         * checker          [ACTION] [ACTION]
         * reset            (by [ACTION])
         */
        fun parser() = scriptParser {
            when (it.expects("checker", "get", "reset")) {
                "checker" -> Checker(it.nextParsedAction(), it.nextParsedAction())
                "get" -> Get(it.nextParsedAction())
                "reset" -> {
                    // The by clause is optional: mark records the reader position and reset
                    // rewinds to it when expect or next throws, so the following tokens are left
                    // for the next action.
                    val name = try {
                        it.mark()
                        it.expect("by")
                        it.next(ArgTypes.ACTION)
                    } catch (ignored: Exception) {
                        it.reset()
                        null
                    }
                    Reset(name)
                }

                else -> error("out of case")
            }
        }
    }
}
