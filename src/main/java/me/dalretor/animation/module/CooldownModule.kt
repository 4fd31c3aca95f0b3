/*
 * Enforces per-id cooldowns: seconds for each id are read from the config section "cooldown" at
 * enable, and expiry times in milliseconds are stored in each player's profile data under
 * "@cooldown:<id>". apply checks that expiry and, when it has passed, starts a new cooldown.
 */
package me.dalretor.animation.module

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.platform.util.sendLang
import org.bukkit.entity.Player
import kotlin.math.max

object CooldownModule {

    private val map = linkedMapOf<String, Long>()

    @Awake(LifeCycle.ENABLE)
    internal fun onEnable() {
        AnimationAPI.config.getConfigurationSection("cooldown")?.getKeys(false)?.forEach {
            map[it] = AnimationAPI.config.getLong("cooldown.$it")
        }
    }

    fun onReload() {
        map.clear()
        onEnable()
    }

    fun apply(player: Player, id: String): Boolean {
        // Ids with no configured cooldown always pass and store nothing.
        val consume = map[id] ?: return true
        if (isCooldown(player, id)) {
            player.sendLang("cooldown-found", id, getCooldown(player, id), consume)
            return false
        }
        setCooldown(player, id, consume)
        return true
    }

    private fun setCooldown(player: Player, id: String, second: Long) {
        val profile = AnimationAPI.playerProfiles[player.name] ?: return
        // Example: second 5 at time T stores T + 5000.
        val cooldown = System.currentTimeMillis() + (second * 1000)
        profile.dataContainer["@cooldown:$id"] = cooldown
    }

    private fun isCooldown(player: Player, id: String): Boolean {
        // A player without a loaded profile counts as cooling down, while a profile with no stored
        // expiry does not.
        val profile = AnimationAPI.playerProfiles[player.name] ?: return true
        return System.currentTimeMillis() < (profile.dataContainer["@cooldown:$id"]?.toLong() ?: return false)
    }

    private fun getCooldown(player: Player, id: String): Long {
        val profile = AnimationAPI.playerProfiles[player.name] ?: return 0
        // A missing expiry becomes -1, so max clamps the remaining milliseconds to 0.
        val expiry = profile.dataContainer["@cooldown:$id"]?.toLong() ?: -1L
        return max(0, expiry - System.currentTimeMillis())
    }
}
