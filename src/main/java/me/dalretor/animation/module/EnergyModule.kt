/*
 * Keeps an energy pool for each player in profile data. Costs per animation come from
 * "energy-consume" in the config, and the cap comes from "energy-maximum" after placeholder
 * replacement. A profile gets its cap when it loads and again on reload. apply deducts the cost
 * before an animation runs or refuses it with a message, and a task run once per second adds
 * "energy-restore" points up to the cap.
 */
package me.dalretor.animation.module

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.PlayerProfile
import me.dalretor.animation.api.event.PlayerProfileLoadEvent
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.common.platform.Schedule
import me.dalretor.animation.taboolib.common.platform.event.SubscribeEvent
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.platform.compat.replacePlaceholder
import me.dalretor.animation.taboolib.platform.util.sendLang
import org.bukkit.Bukkit
import org.bukkit.entity.Player

@Suppress("HasPlatformType")
object EnergyModule {

    private val consume = linkedMapOf<String, EnergyConsume>()

    @Awake(LifeCycle.ENABLE)
    fun onEnable() {
        AnimationAPI.config.getConfigurationSection("energy-consume")?.getKeys(false)?.forEach {
            consume[it] = EnergyConsume(it, AnimationAPI.config.getInt("energy-consume.$it"))
        }
    }

    fun onReload() {
        consume.clear()
        onEnable()
        // Caps are recomputed for online players because the configured value or its placeholders
        // may have changed.
        Bukkit.getOnlinePlayers().forEach {
            val profile = AnimationAPI.playerProfiles[it.name] ?: return@forEach
            setMaximum(profile)
        }
    }

    private fun setMaximum(playerProfile: PlayerProfile) {
        if (!playerProfile.isOnline) return
        // The cap string may hold placeholders, so it can differ per player, and the stored cap is
        // rewritten whenever it differs.
        AnimationAPI.config.getString("energy-maximum")?.replacePlaceholder(playerProfile.player)?.let { Coerce.toInteger(it) }?.let { maximum ->
            val playerMaximum = playerProfile.dataContainer["energy-maximum"]?.toInt()
            if (playerMaximum == null || playerMaximum != maximum) {
                playerProfile.dataContainer["energy-maximum"] = maximum
            }
            // Existing energy is kept, so a player is filled to the cap only when no energy is
            // stored yet; energy above a lowered cap is not clamped here.
            if (playerProfile.dataContainer.containsKey("energy")) return
            playerProfile.dataContainer["energy"] = maximum
        }
    }

    @SubscribeEvent
    internal fun event(event: PlayerProfileLoadEvent) {
        setMaximum(event.playerProfile)
    }

    fun apply(player: Player, animation: String): Boolean {
        val energyConsume = consume[animation] ?: return true
        val profile = AnimationAPI.playerProfiles[player.name] ?: return true
        // Animations without a cost, players without a profile and profiles without stored energy
        // all pass with no charge.
        val energy = profile.dataContainer["energy"]?.toInt() ?: return true
        // Example: energy 30 with cost 50 is refused; energy 50 with cost 50 leaves 0.
        if (energy < energyConsume.value) {
            player.sendLang("energy-found", animation, energy, energyConsume.value)
            return false
        }
        profile.dataContainer["energy"] = energy - energyConsume.value
        return true
    }

    /**
     * Runs every 20 ticks on the main thread, as apply does, so a cost taken there is never
     * overwritten, and pauses while reloading. Profiles without a maximum are skipped.
     */
    @Schedule(period = 20, async = false)
    internal fun schedule() {
        if (AnimationAPI.isReload) return
        Bukkit.getOnlinePlayers().forEach {
            val profile = AnimationAPI.playerProfiles[it.name] ?: return@forEach
            val maximum = profile.dataContainer["energy-maximum"]?.toInt() ?: return@forEach
            val restore = AnimationAPI.config.getInt("energy-restore")
            // A profile with a cap but no stored energy starts at the cap.
            val energy = profile.dataContainer.get("energy", maximum).toInt()
            // Example: cap 100, energy 95 and restore 10 give 100, not 105.
            val newEnergy = if (energy + restore > maximum) { maximum } else { energy + restore }
            profile.dataContainer["energy"] = newEnergy
        }
    }
}
