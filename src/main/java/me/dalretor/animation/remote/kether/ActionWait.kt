/*
 * Pauses a script for a number of milliseconds, converted to server ticks, and then resumes it, or
 * terminates the quest if the script's sender has gone offline. The delay action is evaluated
 * first, then a task is scheduled. The scheduled task is registered on the frame so that closing
 * the frame cancels it.
 */
package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture

import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import me.dalretor.animation.taboolib.common.platform.function.submit
import me.dalretor.animation.taboolib.common.platform.service.PlatformIO
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.ScriptService
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser

class ActionWait(private val millis: ParsedAction<*>) : ScriptAction<Void>() {

    override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
        val future = CompletableFuture<Void>()
        frame.newFrame(millis).run<Any>().thenAccept {
            // At 50 ms per tick with integer division rounding down, 1000 gives 20 ticks, 120
            // gives 2, and anything under 50 gives 0.
            val ticks = Coerce.toLong(it) / 50L
            // Runs asynchronously only when the caller is off the primary thread, keeping the
            // resume on the same kind of thread.
            val task = submit(async = !PlatformFactory.getService<PlatformIO>().isPrimaryThread, delay = ticks) {
                // Only a sender that reports itself offline terminates the quest; a null sender
                // makes the comparison false, so the script resumes.
                if (frame.script().sender?.isOnline == false) {
                    ScriptService.terminateQuest(frame.script())
                } else {
                    future.complete(null)
                }
            }
            // If the frame closes first, the pending task is cancelled and the future is never
            // completed by it.
            frame.addClosable { task.cancel() }
        }
        return future
    }

    companion object {

        fun parser() = scriptParser {
            ActionWait(it.nextParsedAction())
        }
    }
}
