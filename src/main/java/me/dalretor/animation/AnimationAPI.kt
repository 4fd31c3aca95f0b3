/*
 * Gathers the plug-in's shared state in one place: the lazily loaded config, the reload flag, the
 * key settings read from the config, the profile map and the manager getters. Each manager getter
 * looks up its implementation in PlatformFactory.awokenMap by class name on every read and caches
 * nothing, so an entry must be in that map before its first read, and replacing the entry changes
 * what later reads return. The two eval overloads hand Kether scripts to KetherHelper together
 * with the player and the variables.
 */
package me.dalretor.animation

import me.dalretor.animation.api.DamageFilterManager
import me.dalretor.animation.api.EquipmentFactory
import me.dalretor.animation.api.SubjectManager
import me.dalretor.animation.api.animation.AnimationManager
import me.dalretor.animation.api.animation.FinishHandlerManager
import me.dalretor.animation.api.animation.TransitionManager
import me.dalretor.animation.api.controller.ConditionManager
import me.dalretor.animation.api.controller.ControllerManager
import me.dalretor.animation.api.controller.PlayerControllerManager
import me.dalretor.animation.api.controller.PlayerSubjectManager
import me.dalretor.animation.api.controller.PlayerTrackerManager
import me.dalretor.animation.api.keystroke.PlayerKeystrokeManager
import me.dalretor.animation.common.KetherHelper.eval
import me.dalretor.animation.database.Database
import me.dalretor.animation.taboolib.common.platform.PlatformFactory
import me.dalretor.animation.taboolib.common.platform.function.releaseResourceFile
import me.dalretor.animation.taboolib.module.configuration.Configuration
import org.bukkit.entity.Player
import java.util.concurrent.CompletableFuture
import java.util.Collections

object AnimationAPI {

    /**
     * Created on first access from the file that releaseResourceFile gives back. A lazy val is
     * never reassigned, so every later read sees this same Configuration instance.
     */
    val config: Configuration by lazy { Configuration.loadFromFile(releaseResourceFile("config.yml")) }

    /** Set while the plug-in loads or reloads; isReload reads the same flag. */
    var reload = false

    val isReload: Boolean
        get() = reload

    /** Read from the config each time, so a reload changes the keys. */
    val KEYS: List<String>
        get() = config.getStringList("keys")

    val KEY_KEEP_DOWN: Boolean
        get() = config.getBoolean("key-keep-down")

    /** Loaded profiles by player name; read from async tasks too. A null name finds nothing. */
    val playerProfiles: MutableMap<String, PlayerProfile> = Collections.synchronizedMap(HashMap())

    /**
     * Each of these getters does a fresh map lookup, keyed by the fully qualified name of the
     * declared interface type.
     */
    val animationManager: AnimationManager get() = api()
    val controllerManager: ControllerManager get() = api()
    val playerControllerManager: PlayerControllerManager get() = api()
    val subjectManager: SubjectManager get() = api()
    val damageFilterManager: DamageFilterManager get() = api()
    val equipmentFactory: EquipmentFactory get() = api()
    val conditionManager: ConditionManager get() = api()
    val finishHandlerManager: FinishHandlerManager get() = api()
    val transitionManager: TransitionManager get() = api()
    val playerKeystrokeManager: PlayerKeystrokeManager get() = api()
    val playerSubjectManager: PlayerSubjectManager get() = api()
    val playerTrackerManager: PlayerTrackerManager get() = api()
    val database: Database get() = api()

    /** The implementation that authorization.apply() stored under its @Authentication type. */
    private inline fun <reified T> api(): T = PlatformFactory.awokenMap[T::class.java.name] as T

    /**
     * Returns exactly what KetherHelper's eval returns, including its nullable future.
     */
    fun eval(script: String, player: Player, data: Map<String, Any?>): CompletableFuture<Any?>? = script.eval(player, data)

    fun eval(script: List<String>, player: Player, data: Map<String, Any?>): CompletableFuture<Any?>? = script.eval(player, data)
}
