// Stand-in for the framework that was shaded into the plug-in (TabooLib): base of the project's own events.
package me.dalretor.animation.taboolib.platform.type

import org.bukkit.Bukkit
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

open class BukkitProxyEvent : Event(), Cancellable {

    private var cancelled = false

    /** When false, setCancelled is ignored. */
    open val allowCancelled: Boolean
        get() = true

    override fun isCancelled() = cancelled

    override fun setCancelled(cancel: Boolean) {
        if (allowCancelled) cancelled = cancel
    }

    /** Fires the event; false when a listener cancelled it. */
    fun call(): Boolean {
        Bukkit.getPluginManager().callEvent(this)
        return !isCancelled()
    }
}
