// Stand-in for the framework that was shaded into the plug-in (TabooLib): wraps server senders as
// ProxyCommandSender / ProxyPlayer.
package me.dalretor.animation.taboolib.common.platform.function

import me.dalretor.animation.taboolib.common.platform.ProxyCommandSender
import me.dalretor.animation.taboolib.common.platform.ProxyPlayer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

private open class BukkitSender(override val origin: CommandSender) : ProxyCommandSender {
    override val name: String get() = origin.name
    override val isOnline: Boolean get() = (origin as? Player)?.isOnline ?: true
    override fun sendMessage(message: String) = origin.sendMessage(message)
    override fun hasPermission(permission: String) = origin.hasPermission(permission)
}

private class BukkitPlayer(origin: Player) : BukkitSender(origin), ProxyPlayer

/** A ProxyCommandSender is returned as it is; a Player becomes a ProxyPlayer. */
fun adaptCommandSender(any: Any): ProxyCommandSender = when (any) {
    is ProxyCommandSender -> any
    is Player -> BukkitPlayer(any)
    else -> BukkitSender(any as CommandSender)
}

fun adaptPlayer(any: Any): ProxyPlayer = adaptCommandSender(any) as ProxyPlayer
