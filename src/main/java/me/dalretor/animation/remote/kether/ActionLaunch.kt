/*
 * Kether action that launches the script's player with a velocity built from three numeric
 * expressions. The parser reads x, y and z as actions. At run time they are evaluated in that
 * order in child frames and each is coerced to Double. The three values are then turned into a
 * velocity relative to the way the entity faces.
 */
package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture

import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.player
import me.dalretor.animation.taboolib.module.kether.scriptParser

import org.bukkit.entity.Entity
import org.bukkit.util.Vector

class ActionLaunch {

    class Action(private val x: ParsedAction<*>, private val y: ParsedAction<*>, private val z: ParsedAction<*>) : ScriptAction<Void>() {

        // Velocity relative to the entity's horizontal facing: x forward, y up, z sideways
        private fun execute(entity: Entity, x: Double, y: Double, z: Double) {
            // Zeroing the vertical part before normalizing keeps forward motion horizontal
            // whatever the pitch.
            val horizontal = entity.location.direction.setY(0.0).normalize()
            val vertical = Vector(0.0, y, 0.0)
            // Example: facing +X gives horizontal (1,0,0) and right (0,0,1), so x=2, y=0.5, z=1
            // produce velocity (2,0.5,1).
            val right = horizontal.clone().crossProduct(Vector(0.0, 1.0, 0.0)).normalize()
            val forwardVelocity = horizontal.multiply(x)
            val sidewaysVelocity = right.multiply(z)
            val finalVelocity = forwardVelocity.add(sidewaysVelocity).add(vertical)
            // The assignment replaces the entity's current velocity instead of adding to it.
            entity.velocity = finalVelocity
        }

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            frame.newFrame(x).run<Any>().thenApply { x ->
                val x = Coerce.toDouble(x)
                frame.newFrame(y).run<Any>().thenApply { y ->
                    val y = Coerce.toDouble(y)
                    frame.newFrame(z).run<Any>().thenApply { z ->
                        val z = Coerce.toDouble(z)
                        execute(frame.player().cast<Entity>(), x, y, z)
                    }
                }
            }
            // The future is already completed here, so the script moves on before the three values
            // are evaluated and the velocity is set.
            return CompletableFuture.completedFuture(null)
        }
    }

    companion object {

        /**
         * x, y, z
         */
        fun parser() = scriptParser {
            Action(it.nextParsedAction(), it.nextParsedAction(), it.nextParsedAction())
        }
    }
}
