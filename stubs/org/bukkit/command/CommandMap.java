// Stand-in for the Bukkit server API: the server's known commands, by name and alias (the host driver implements it).
package org.bukkit.command;

public interface CommandMap {
    /** Registers the command under its name, its aliases and "prefix:name"; false when the name was taken. */
    boolean register(String fallbackPrefix, Command command);

    /** By name or alias, ignoring case; null when unknown. */
    Command getCommand(String name);
}
