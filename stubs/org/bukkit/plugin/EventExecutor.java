// Stand-in for the Bukkit server API: runs one listener's handler for an event.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

@FunctionalInterface
public interface EventExecutor {
    void execute(Listener listener, Event event);
}
