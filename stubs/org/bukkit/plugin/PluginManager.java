// Stand-in for the Bukkit server API: plug-ins and event dispatch (the host driver implements it).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every method of the listener annotated with @EventHandler that takes one Event. */
    void registerEvents(Listener listener, Plugin plugin);

    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                       Plugin plugin, boolean ignoreCancelled);

    /** Runs every handler whose event class the event is an instance of, from LOWEST to MONITOR. */
    void callEvent(Event event);

    Plugin getPlugin(String name);
    boolean isPluginEnabled(String name);
    void disablePlugin(Plugin plugin);
}
