// Stand-in for the Bukkit server API: static access to the one running server.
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

public final class Bukkit {
    /**
     * Bukkit's setServer throws UnsupportedOperationException once a server is set, but this stub
     * overwrites the field, so each new HostDriver takes over every static call.
     */
    private static volatile Server server;

    private Bukkit() { }

    public static Server getServer() { return server; }

    /** Installs the running server; a later one replaces the former. */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
    public static CommandMap getCommandMap() { return server.getCommandMap(); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Logger getLogger() { return server.getLogger(); }
}
