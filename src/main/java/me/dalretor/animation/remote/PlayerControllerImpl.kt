/*
 * Drives one player's animation playback. switchAnimation turns away dead or spectating players,
 * lets the incoming animation interrupt the current one, and refuses the switch during the current
 * animation's lock window. Otherwise it stops the old animation and hands off to transition, which
 * fires the switch event, builds a Kether script context and starts a ProcessAnimation.
 * processAnimation and the runtime flag are the shared state, and onTick watches them to fire the
 * finish event once a running animation's timer has passed.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.animation.Animation
import me.dalretor.animation.api.animation.AnimationItem
import me.dalretor.animation.api.animation.ProcessAnimation
import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.api.controller.PlayerController
import me.dalretor.animation.api.event.PlayerAnimationCloseEvent
import me.dalretor.animation.api.event.PlayerAnimationFinishEvent
import me.dalretor.animation.api.event.PlayerAnimationSwitchEvent
import me.dalretor.animation.taboolib.common.platform.function.adaptCommandSender
import me.dalretor.animation.taboolib.module.kether.KetherShell
import me.dalretor.animation.taboolib.module.kether.ScriptContext
import me.dalretor.animation.taboolib.module.kether.parseKetherScript
import me.dalretor.animation.taboolib.module.kether.runKether

import org.bukkit.GameMode
import org.bukkit.entity.Player

class PlayerControllerImpl(player: Player) : PlayerController(player) {

    private var controller: Controller? = null
    override var processAnimation: ProcessAnimation? = null
        private set

    /**
     * Set by transition and cleared by onTick or stopAnimation, so each animation reports its
     * finish at most once and never after a manual stop.
     */
    private var runtime = false

    override fun onTick() {
        if (KEY_KEEP_DOWN) {
            AnimationAPI.playerKeystrokeManager.down(player)
        }
        // Fires only on the first tick after the timer expires, because runtime is cleared before
        // the event is called.
        if (runtime && !inProgress()) {
            runtime = false
            PlayerAnimationFinishEvent(player, processAnimation).call()
        }
    }

    /**
     * Acts only while an animation is in progress, the new animation defines interrupt settings,
     * and its name differs from the current one.
     */
    private fun handlerInterrupt(animation: Animation, variable: MutableMap<String, Any?>): Boolean {
        if (inProgress()) {
            val interrupt = animation.source.interrupt ?: return false
            // 播放相同动画不处理
            val currentAnimation = processAnimation?.animation ?: return false // 保险起见, 避免null问题
            if (currentAnimation.name != animation.name) {
                // 打断允许
                if (shouldInterruptAnimation(interrupt, currentAnimation.name)) {
                    // Passes the interrupted animation's name to the interrupt action under the
                    // key animation; the same map later seeds the script context.
                    variable["animation"] = currentAnimation.name
                    interrupt.action?.let { AnimationAPI.eval(it, this.player, variable) }
                    // Clears processAnimation, so the lock check in switchAnimation then has
                    // nothing to block on.
                    stopAnimation(interrupt.closeAction)
                    return true
                }
            }
        }
        return false
    }

    private fun getScriptContext(animation: Animation, variable: MutableMap<String, Any?>): ScriptContext? {
        return animation.source.script?.let { script ->
            runKether {
                // A script that does not start with def is wrapped: script X becomes def main = {
                // X }.
                val s = if (script.startsWith("def ")) {
                    script
                } else {
                    "def main = { $script }"
                }
                // Parsed scripts are cached by their final text, so repeated switches to the same
                // animation parse only once.
                KetherShell.mainCache.scriptMap.computeIfAbsent(s) { script -> parseKetherScript(script, listOf("animation")) }
            }
        }?.let { quest ->
            val context = ScriptContext.create(quest)
            context.id = animation.source.uniqueId
            context.sender = adaptCommandSender(player)
            // Caller variables are set first, so the speed, duration, name and uniqueId entries
            // below overwrite any entries with the same names.
            variable.forEach { (t, u) -> context.rootFrame().variables().set(t, u) }
            context.rootFrame().variables().set("speed", animation.speed)
            context.rootFrame().variables().set("duration", animation.duration)
            context.rootFrame().variables().set("name", animation.name)
            context.rootFrame().variables().set("uniqueId", animation.source.uniqueId)
            context
        }
    }

    override fun switchAnimation(animation: Animation, variable: MutableMap<String, Any?>): ProcessAnimation? {
        // 死亡 or 观察者模式不执行
        if (player.gameMode == GameMode.SPECTATOR || player.isDead) {
            return null
        }
        handlerInterrupt(animation, variable)
        // 切换动画时不允许打断
        val locked = processAnimation?.run {
            start + this.animation.internal > System.currentTimeMillis()
        } ?: false
        if (locked) {
            return null
        }
        // Ends the old animation without calling release, then starts the new one.
        stopAnimation(false)
        return transition(animation, variable)
    }

    override fun transition(animation: Animation, variable: MutableMap<String, Any?>): ProcessAnimation? {
        val event = PlayerAnimationSwitchEvent(player, animation, this)
        // Nothing changes unless the event call returns true.
        if (event.call()) {
            val context = getScriptContext(animation, variable)
            val process = ProcessAnimation(animation, context)
            // runtime is set before run so that onTick can detect when this animation ends.
            runtime = true
            process.run()
            processAnimation = process
            return processAnimation
        }
        return null
    }

    /**
     * A * entry allows interrupting any animation; otherwise the current animation's name must be
     * listed.
     */
    private fun shouldInterruptAnimation(interrupt: AnimationItem.Interrupt, currentAnimationName: String): Boolean =
        interrupt.allow.contains("*") || interrupt.allow.contains(currentAnimationName)

    override fun stopAnimation(script: Boolean) {
        // The close event fires while processAnimation is still set, so listeners receive the
        // ending animation.
        processAnimation?.let { PlayerAnimationCloseEvent(player, it, this).call() }
        if (script) {
            processAnimation?.release()
        }
        runtime = false
        processAnimation = null
    }

    /**
     * True only while the current process's timer lies in the future; with no process or no timer,
     * the result is false.
     */
    override fun inProgress(): Boolean = processAnimation?.timer?.let { it > System.currentTimeMillis() } ?: false

    override var currentController: Controller?
        get() = this.controller
        set(controller) {
            this.controller = controller
        }
}
