// Stand-in for the Bukkit server API: a command with its name, aliases and permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private final List<String> aliases;
    private String permission;

    protected Command(String name) { this(name, "", "/" + name, new ArrayList<>()); }

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /** By default the names of online players that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        List<String> names = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(last)) names.add(player.getName());
        }
        return names;
    }
}
