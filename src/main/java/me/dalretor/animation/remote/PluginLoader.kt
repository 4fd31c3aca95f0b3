/*
 * Builds the plugin's runtime in one pass: it sets up the managers, storage, optional
 * integrations, event subjects and Kether script actions. init applies the command and then calls
 * loader, which can also be run again on its own. loader raises AnimationAPI.reload at its start
 * and lowers it at its end. Optional integrations go through hookSoftDepend, so each runs only
 * when the named plugin is found. The DragonCore and GermPlugin blocks store engines in top-level
 * properties that later steps read to register keys, and the manager instances are passed to apply
 * before later steps call register on AnimationAPI's managers.
 */
package me.dalretor.animation.remote

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.authorization.apply
import me.dalretor.animation.remote.aniamtion.DefaultAnimationManager
import me.dalretor.animation.remote.command.MainCommand
import me.dalretor.animation.remote.condition.DefaultConditionManager
import me.dalretor.animation.remote.database.DatabaseListener
import me.dalretor.animation.remote.database.DatabaseModule
import me.dalretor.animation.remote.database.DatabaseSQL
import me.dalretor.animation.remote.database.DatabaseSQLite
import me.dalretor.animation.remote.filter.DefaultDamageFilterManager
import me.dalretor.animation.remote.hooked.dragoncore.DragonEngine
import me.dalretor.animation.remote.hooked.dragoncore.DragonEngineListener
import me.dalretor.animation.remote.hooked.germplugin.GermEngine
import me.dalretor.animation.remote.hooked.germplugin.GermEngineListener
import me.dalretor.animation.remote.hooked.mythicmobs.MythicMobHooker
import me.dalretor.animation.remote.hooked.mythicmobs.mechanic.AdhesionMechanic
import me.dalretor.animation.remote.hooked.mythicmobs.mechanic.AnimationMechanic
import me.dalretor.animation.remote.hooked.mythicmobs.mechanic.EntityManager
import me.dalretor.animation.remote.hooked.mythicmobs.mechanic.RemoveMechanic
import me.dalretor.animation.remote.hooked.mythicmobs.mechanic.SummonMechanic
import me.dalretor.animation.remote.condition.DefaultCondition
import me.dalretor.animation.remote.filter.DamageFilterAPMM
import me.dalretor.animation.remote.filter.DamageFilterMM
import me.dalretor.animation.remote.filter.DamageFilterSK
import me.dalretor.animation.remote.kether.ActionAnimation
import me.dalretor.animation.remote.kether.ActionEvent
import me.dalretor.animation.remote.kether.ActionInventory
import me.dalretor.animation.remote.kether.ActionKeystroke
import me.dalretor.animation.remote.kether.ActionLaunch
import me.dalretor.animation.remote.kether.ActionMythic
import me.dalretor.animation.remote.kether.ActionPlayer
import me.dalretor.animation.remote.kether.ActionSkillAPI
import me.dalretor.animation.remote.kether.ActionTarget
import me.dalretor.animation.remote.kether.ActionWait
import me.dalretor.animation.remote.keystroke.PlayerKeystrokeManagerImpl
import me.dalretor.animation.remote.tracker.DamageSubject
import me.dalretor.animation.remote.tracker.KeystrokeSubject
import me.dalretor.animation.remote.tracker.PlayerSubject
import me.dalretor.animation.taboolib.common.platform.function.info
import me.dalretor.animation.taboolib.module.chat.colored
import me.dalretor.animation.taboolib.module.kether.KetherLoader
import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import org.bukkit.Bukkit

/**
 * Applies the command once and then calls loader for everything else.
 */
fun init() {
    apply(MainCommand)
    loader()
}

fun loader() {
    // 重载标识
    AnimationAPI.reload = true
    // The animation, controller and post-rock managers get onEnable through also before apply
    // receives them. The rest are passed as constructed.
    apply(
        DefaultAnimationManager().also { it.onEnable() },
        DefaultControllerManager().also { it.onEnable() },
        PlayerControllerManagerImpl(),
        DefaultSubjectManager(),
        DefaultDamageFilterManager(),
        DefaultEquipmentFactory(),
        DefaultConditionManager(),
        PostRockManagerImpl().also { it.onEnable() },
        TransitionManagerImpl(),
        PlayerKeystrokeManagerImpl(),
        PlayerSubjectManagerImpl(),
        PlayerTrackerManagerImpl()
    )
    // The database.enable config value picks the storage. When it is true, DatabaseSQL is
    // registered as a Bukkit listener before apply. When it is false, DatabaseSQLite is applied
    // without being registered as a listener here.
    when (AnimationAPI.config.getBoolean("database.enable")) {
        true -> {
            DatabaseSQL().also {
                Bukkit.getPluginManager().registerEvents(it, bukkitPlugin)
                apply(it)
            }
        }
        false -> {
            apply(DatabaseSQLite())
        }
    }

    // 按键监听, 依赖
    hookSoftDepend("DragonCore") {
        // The engine is enabled first and then kept in dragonEngine, so the key registration near
        // the end of loader can reach it.
        DragonEngine().also { it.onEnable() }.also { dragonEngine = it }
        Bukkit.getPluginManager().registerEvents(DragonEngineListener(), bukkitPlugin)
    }
    hookSoftDepend("GermPlugin") {
        // Unlike DragonEngine, this engine is stored without an onEnable call.
        germEngine = GermEngine()
        Bukkit.getPluginManager().registerEvents(GermEngineListener(), bukkitPlugin)
    }
    hookSoftDepend("Adyeshach") {
        apply(EntityManager)
    }
    // MythicMobs兼容
    hookSoftDepend("MythicMobs") {
        // MythicMobs support adds one condition and one damage filter, then registers four skill
        // mechanics through a fresh MythicMobHooker.
        AnimationAPI.conditionManager.register(DefaultCondition())
        AnimationAPI.damageFilterManager.register(DamageFilterMM())
        // 注册MythicMobs技能机制
        with(MythicMobHooker()) {
            registerMechanic(SummonMechanic::class.java)
            registerMechanic(RemoveMechanic::class.java)
            registerMechanic(AnimationMechanic::class.java)
            registerMechanic(AdhesionMechanic::class.java)
        }
    }
    // SkillAPI兼容
    hookSoftDepend("SkillAPI") {
        AnimationAPI.damageFilterManager.register(DamageFilterSK())
    }
    // AttributeMM兼容
    hookSoftDepend("AttributeMM") {
        // Any exception thrown while building or registering DamageFilterAPMM is caught and only
        // logged, so loader goes on to the remaining steps.
        try {
            AnimationAPI.damageFilterManager.register(DamageFilterAPMM())
        } catch (e: Exception) {
            info("AttributeMM 兼容失败, 多半是版本问题")
        }
    }
    // 注册监听
    AnimationAPI.subjectManager.register(KeystrokeSubject.Down())
    AnimationAPI.subjectManager.register(KeystrokeSubject.Release())
    // 攻防相关
    AnimationAPI.subjectManager.register(DamageSubject.Damage())
    AnimationAPI.subjectManager.register(DamageSubject.Defense())
    AnimationAPI.subjectManager.register(DamageSubject.Attack())
    // 玩家状态
    AnimationAPI.subjectManager.register(PlayerSubject.Sprint())
    AnimationAPI.subjectManager.register(PlayerSubject.Landing())
    // 加载平台事件
    Bukkit.getPluginManager().registerEvents(PostRockAnimationHandler(), bukkitPlugin)
    // 注册Kether解析器
    KetherLoader.registerParser(ActionInventory.parser(), arrayOf("inventory"), "animation", false)
    KetherLoader.registerParser(ActionLaunch.parser(), arrayOf("dash", "launch"), "animation", false)
    KetherLoader.registerParser(ActionMythic.parser(), arrayOf("mythicmobs", "mm"), "animation", false)
    KetherLoader.registerParser(ActionWait.parser(), arrayOf("wait", "delay"), "animation", false)
    KetherLoader.registerParser(ActionEvent.parser(), arrayOf("event"), "animation", false)
    KetherLoader.registerParser(ActionAnimation.parser(), arrayOf("animation"), "animation", false)
    KetherLoader.registerParser(ActionKeystroke.parser(), arrayOf("keystroke"), "animation", false)
    KetherLoader.registerParser(ActionTarget.parser(), arrayOf("target"), "animation", false)
    KetherLoader.registerParser(ActionPlayer.parser(), arrayOf("ground"), "animation", false)
    KetherLoader.registerParser(ActionSkillAPI.parser(), arrayOf("skillapi"), "animation", false)
    // 向已兼容的插件注册按键
    dragonEngine?.registerKey(AnimationAPI.KEYS)
    germEngine?.register(AnimationAPI.KEYS)
    // Copies the API's value into the top-level property each time loader runs.
    KEY_KEEP_DOWN = AnimationAPI.KEY_KEEP_DOWN
    // 加载DataBaseModule
    apply(DatabaseModule)
    Bukkit.getPluginManager().registerEvents(DatabaseListener(), bukkitPlugin)
    // 重载标识
    AnimationAPI.reload = false
}

/**
 * Looks the plugin up by name and runs the block only when it is found. The success message is
 * logged after the block, so a block that throws logs nothing. A missing plugin is skipped
 * silently.
 */
private fun hookSoftDepend(pluginName: String, apply: () -> Unit) {
    val plugin = Bukkit.getPluginManager().getPlugin(pluginName)
    if (plugin != null) {
        apply()
        info("&f${plugin.name} &a已兼容~".colored())
    }
}

/**
 * Only this file can assign the engine, and it stays null until the DragonCore hook runs.
 */
var dragonEngine: DragonEngine? = null
    private set

var germEngine: GermEngine? = null
    private set

/**
 * This property is public and mutable, and loader overwrites it on every run.
 */
var KEY_KEEP_DOWN = false
