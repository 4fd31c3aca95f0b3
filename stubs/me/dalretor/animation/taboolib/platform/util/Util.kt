// Stand-in for the framework that was shaded into the plug-in (TabooLib): Bukkit helpers.
@file:JvmName("BukkitUtil")
package me.dalretor.animation.taboolib.platform.util

import me.dalretor.animation.taboolib.common.platform.function.adaptCommandSender
import me.dalretor.animation.taboolib.module.lang.sendLang as sendProxyLang
import me.dalretor.animation.taboolib.platform.BukkitPlugin
import org.bukkit.command.CommandSender
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Projectile
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.player.PlayerMoveEvent

val bukkitPlugin: BukkitPlugin
    get() = BukkitPlugin.getInstance()

@JvmName("bukkitPluginInstance")
fun getBukkitPlugin(): BukkitPlugin = BukkitPlugin.getInstance()

/** The damager, or the shooter of a projectile, when it is a living entity. */
fun getAttacker(event: EntityDamageByEntityEvent): LivingEntity? {
    val damager = event.damager
    return if (damager is Projectile) damager.shooter as? LivingEntity else damager as? LivingEntity
}

@JvmName("attackerOf")
fun EntityDamageByEntityEvent.getAttacker(): LivingEntity? = getAttacker(this)

/** True when from and to lie in different blocks. */
val PlayerMoveEvent.isBlockMovement: Boolean
    get() {
        val to = to ?: return false
        return from.blockX != to.blockX || from.blockY != to.blockY || from.blockZ != to.blockZ
    }

fun CommandSender.sendLang(node: String, vararg args: Any?) = adaptCommandSender(this).sendProxyLang(node, *args)
