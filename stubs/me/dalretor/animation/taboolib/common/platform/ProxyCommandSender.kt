// Stand-in for the framework that was shaded into the plug-in (TabooLib): a platform-neutral command
// sender wrapping the server's own sender object.
package me.dalretor.animation.taboolib.common.platform

interface ProxyCommandSender {

    /** The server's own sender object (an org.bukkit.command.CommandSender). */
    val origin: Any

    val name: String

    val isOnline: Boolean

    fun sendMessage(message: String)

    fun hasPermission(permission: String): Boolean

    @Suppress("UNCHECKED_CAST")
    fun <T> cast(): T = origin as T
}

/** A sender that is a player. */
interface ProxyPlayer : ProxyCommandSender
