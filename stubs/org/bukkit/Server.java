// Stand-in for the Bukkit server API: the running server (the host driver implements it).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);

    /** The online player whose name equals the name or, failing that, starts with it (ignoring case). */
    Player getPlayer(String name);

    Player getPlayerExact(String name);
    ConsoleCommandSender getConsoleSender();
    boolean isPrimaryThread();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    CommandMap getCommandMap();
    List<World> getWorlds();
    Logger getLogger();
}
