// Stand-in for the SkillAPI plug-in object: the skills it knows and the casts made.
package com.sucy.skill;

import com.sucy.skill.api.player.PlayerData;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.entity.Player;

public class SkillAPI {
    /** A successful cast: who cast which skill. */
    public record Cast(String player, String skill) {}

    private static final Set<String> SKILLS = ConcurrentHashMap.newKeySet();
    private static final List<Cast> CASTS = new CopyOnWriteArrayList<>();

    /** Makes a skill known (names are case-insensitive). */
    public static void registerSkill(String name) { SKILLS.add(name.toLowerCase(Locale.ROOT)); }

    public static PlayerData getPlayerData(Player player) { return new PlayerData(player); }

    /** Casts a known skill and records it; false for an unknown one. */
    public static boolean cast(Player player, String skill) {
        if (!SKILLS.contains(skill.toLowerCase(Locale.ROOT))) return false;
        CASTS.add(new Cast(player.getName(), skill));
        return true;
    }

    /** The successful casts, oldest first. */
    public static List<Cast> getCasts() { return List.copyOf(CASTS); }

    public static void clear() {
        SKILLS.clear();
        CASTS.clear();
    }
}
