/*
 * Defines three damage-driven subjects, each a DefaultSubject tied to one Bukkit or plugin event
 * type. Each picks a player as sender and registers named conditions and variables in its init
 * block. Defense covers a player hit by an entity, Attack a player dealing damage through the
 * plugin's DamageEvent, and Damage any damage a player takes. Conditions receive the configured
 * data plus the event and return whether they match, while variables read values out of the event.
 * Only Defense adds geometry: it turns the attacker's position into a clockwise angle and tests it
 * against eight compass-like sectors.
 */
package me.dalretor.animation.remote.tracker

import kotlin.math.acos

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.DamageEvent
import me.dalretor.animation.remote.DefaultSubject
import me.dalretor.animation.taboolib.platform.util.getAttacker

import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause

class DamageSubject {
    /**
     * Keyed to EntityDamageByEntityEvent; the sender is the damaged entity when it is a Player and
     * null otherwise.
     */
    class Defense : DefaultSubject<EntityDamageByEntityEvent>() {

        override val name: String = "player defense entity"
        override val event: Class<EntityDamageByEntityEvent> = EntityDamageByEntityEvent::class.java

        init {
            sender { it.entity as? Player }
            // Passes when the configured amount is at most the damage dealt, so data 5 matches 7.5
            // damage but not 4.
            addCondition("damage") { data, e -> data.toInt() <= e.damage }
            addCondition("direction") { data, e ->
                val attacker = if (e.damager is Projectile) (e.damager as Projectile).shooter as? Entity else e.damager
                attacker ?: return@addCondition false
                val victim = e.entity as Player
                // 0 degrees means the attacker is straight ahead and 180 means directly behind.
                // For example, an attacker exactly to the right gives a dot product of 0, which is
                // 90 degrees and matches EAST; exactly to the left it is 270 and matches WEST.
                val angle = calculateRelativeAngle(attacker, victim)
                // Each configured name is uppercased and looked up with Direction.valueOf, so
                // "north_east" works but an unknown name throws IllegalArgumentException; the
                // condition holds if any listed sector contains the angle.
                val directions = data.asList().map { type -> Direction.valueOf(type.uppercase()) }
                return@addCondition directions.any { it.checker(angle) }
            }
            addCondition("attacker@animation") { data, e ->
                val attacker = getAttacker(e)
                if (attacker is Player) {
                    // Matches only while the attacking player has an animation in progress whose
                    // source uniqueId equals the data as a string; a non-player attacker or no
                    // running animation gives false.
                    val playerController = AnimationAPI.playerControllerManager.get(attacker)
                    val processAnimation = playerController.processAnimation
                    return@addCondition processAnimation != null && processAnimation.animation.source.uniqueId == data.toString()
                }
                return@addCondition false
            }

            // Same lookup as the condition above, but yields an empty string where the condition
            // would give false.
            addVariable("attacker_animation") { e ->
                val attacker = getAttacker(e)
                if (attacker is Player) {
                    val playerController = AnimationAPI.playerControllerManager.get(attacker)
                    val processAnimation = playerController.processAnimation
                    processAnimation?.animation?.source?.uniqueId ?: ""
                } else ""
            }
            addVariable("damage") { e -> e.damage }
            // The attacker entity, or an empty string when getAttacker finds none.
            addVariable("@target") { e -> getAttacker(e) ?: "" }
        }

        // Angle in degrees, clockwise from the victim's facing to the direction towards the attacker
        private fun calculateRelativeAngle(attacker: Entity, victim: Player): Double {
            // The look direction includes pitch and the position difference includes height, so
            // the angle is three-dimensional: the victim looking down or the attacker standing
            // higher also changes it.
            val victimDirection = victim.location.direction.normalize()
            val relativePosition = attacker.location.toVector().subtract(victim.location.toVector()).normalize()
            val dotProduct = relativePosition.dot(victimDirection)
            // acos only yields 0 to 180 degrees, so on its own it cannot tell left from right.
            val angleInRadians = acos(dotProduct)
            val angleInDegrees = Math.toDegrees(angleInRadians)
            // An attacker on the victim's left is measured the other way round, 180..360.
            val left = victimDirection.z * relativePosition.x - victimDirection.x * relativePosition.z > 0
            return if (left) 360 - angleInDegrees else angleInDegrees
        }

        /**
         * Ranges are in degrees and measured clockwise from the victim's facing direction.
         */
        enum class Direction(private val min: Double, private val max: Double) {
            NORTH(-22.5, 22.5),
            NORTH_EAST(22.5, 67.5),
            EAST(67.5, 112.5),
            SOUTH_EAST(112.5, 157.5),
            SOUTH(157.5, 202.5),
            SOUTH_WEST(202.5, 247.5),
            WEST(247.5, 292.5),
            NORTH_WEST(292.5, 337.5);

            fun checker(angle: Double): Boolean {
                // Both ends are inclusive, so a boundary such as 22.5 matches both neighbouring
                // directions. NORTH reaches past 0 to the left, where 350 counts as -10.
                return angle <= max && min <= angle || angle - 360 <= max && min <= angle - 360
            }
        }
    }

    /**
     * Keyed to the plugin's DamageEvent; the sender is the event's attacker, and unlike Defense
     * there is no direction condition.
     */
    class Attack : DefaultSubject<DamageEvent>() {
        override val name: String = "player attack entity"
        override val event: Class<DamageEvent> = DamageEvent::class.java

        init {
            sender { it.attacker }
            addCondition("damage") { data, e -> data.toInt() <= e.damage }
            // Mirrors attacker@animation in Defense but checks the victim's running animation, and
            // a non-player victim gives false.
            addCondition("victim@animation") { data, e ->
                if (e.victim is Player) {
                    val playerController = AnimationAPI.playerControllerManager.get(e.victim)
                    val processAnimation = playerController.processAnimation
                    return@addCondition processAnimation != null && processAnimation.animation.source.uniqueId == data.toString()
                }
                return@addCondition false
            }

            addVariable("damage") { e -> e.damage }
            addVariable("victim_animation") { e ->
                if (e.victim is Player) {
                    val playerController = AnimationAPI.playerControllerManager.get(e.victim)
                    val processAnimation = playerController.processAnimation
                    processAnimation?.animation?.source?.uniqueId ?: ""
                } else ""
            }
            // Here the target is the victim itself, with no empty-string fallback.
            addVariable("@target") { e -> e.victim }
        }
    }

    /**
     * Keyed to EntityDamageEvent, with the damaged entity as sender when it is a Player.
     */
    class Damage : DefaultSubject<EntityDamageEvent>() {
        override val name: String = "player damage"
        override val event: Class<EntityDamageEvent> = EntityDamageEvent::class.java

        init {
            sender { it.entity as? Player }
            addCondition("damage") { data, e -> data.toInt() <= e.damage }
            // The data is uppercased and passed to DamageCause.valueOf, so "fall" matches FALL; a
            // name that is not a DamageCause constant throws instead of returning false.
            addCondition("cause") { data, e -> DamageCause.valueOf(data.toString().uppercase()) == e.cause }

            addVariable("damage") { e -> e.damage }
        }
    }
}
