/*
 * Builds the Kether parser for animation commands, where the first token chooses stop, switch,
 * make or reset. Stop and switch are wrapped in Base, which acts on the controller of the frame's
 * player. Make and reset act on the script sender instead. Make finds a tracker on the sender's
 * current controller by id, evaluates the duration sub-action, and passes its result to the
 * tracker manager.
 */
package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.actionNow
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.player
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser
import org.bukkit.entity.Player

class ActionAnimation {

    /**
     * Base looks up the player controller for the frame's player and applies the consumer to it.
     * It returns an already-completed future, so the script continues without waiting for the
     * animation.
     */
    class Base(private val action: Consumer<PlayerController>) : ScriptAction<Void>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            action.accept(AnimationAPI.playerControllerManager.get(frame.player().cast<Player>()))
            return CompletableFuture.completedFuture(null)
        }

    }

    companion object {

        fun parser() = scriptParser {
            when (it.expects("stop", "switch", "make", "reset")) {
                "stop" -> Base { it.stopAnimation(true) }
                "switch" -> {
                    val id = it.nextToken()
                    // When getAnimation returns null for this id, the switch is skipped and
                    // nothing happens.
                    Base { controller ->
                        AnimationAPI.animationManager.getAnimation(id, controller.player, mutableMapOf())?.also { controller.switchAnimation(it, mutableMapOf()) }
                    }
                }
                "make" -> {
                    val id = it.nextToken()
                    val duration = it.nextParsedAction()
                    actionNow {
                        // Any missing link returns null instead of raising an error: no sender, no
                        // current controller, or no tracker with that id.
                        val player = script().sender?.cast<Player>() ?: return@actionNow null
                        val playerController = AnimationAPI.playerControllerManager.get(player)
                        val controller = playerController.currentController ?: return@actionNow null
                        val tracker = controller.trackers.firstOrNull { it.id == id } ?: return@actionNow null
                        // The duration action is parsed once here but evaluated on every run, and
                        // its result is coerced to a long, so "40" becomes 40.
                        newFrame(duration).run<Any>().thenApply {
                            AnimationAPI.playerTrackerManager.make(player, tracker, Coerce.toLong(it))
                        }
                    }
                }
                "reset" -> actionNow {
                    val player = script().sender?.cast<Player>() ?: return@actionNow null
                    AnimationAPI.playerTrackerManager.reset(player)
                }
                else -> error("out of case")
            }
        }
    }
}
