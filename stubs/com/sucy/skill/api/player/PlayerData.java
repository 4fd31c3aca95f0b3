// Stand-in for SkillAPI's PlayerData: a player's skill-casting side.
package com.sucy.skill.api.player;

import com.sucy.skill.SkillAPI;
import org.bukkit.entity.Player;

public class PlayerData {
    private final Player player;

    public PlayerData(Player player) { this.player = player; }

    public boolean cast(String skillName) { return SkillAPI.cast(player, skillName); }
}
