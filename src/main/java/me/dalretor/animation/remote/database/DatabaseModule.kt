/*
 * Writes the cached profiles of online players to the database. All of them are written when the
 * plugin is disabled, and only the changed ones on a periodic timer, each followed by a save event
 * on the main thread.
 */
package me.dalretor.animation.remote.database

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.PlayerProfileSaveEvent
import me.dalretor.animation.taboolib.common.LifeCycle
import me.dalretor.animation.taboolib.common.platform.Awake
import me.dalretor.animation.taboolib.common.platform.Schedule
import me.dalretor.animation.taboolib.common.util.sync
import org.bukkit.Bukkit

object DatabaseModule {

    @Awake(LifeCycle.DISABLE)
    internal fun onDisable() {
        // Runs synchronously at shutdown and does not check isChanged, so every cached profile of
        // an online player is written; players without a profile are skipped.
        Bukkit.getOnlinePlayers().forEach {
            val profile = AnimationAPI.playerProfiles[it.name] ?: return@forEach
            AnimationAPI.database.update(it, profile)
        }
    }

    /**
     * Every 6000 ticks, which is 5 minutes at 20 ticks per second, this runs off the main thread.
     */
    @Schedule(period = 6000, async = true)
    internal fun schedule() {
        Bukkit.getOnlinePlayers().forEach { player ->
            val playerProfile = AnimationAPI.playerProfiles[player.name] ?: return@forEach

            if (playerProfile.dataContainer.isChanged()) {
                AnimationAPI.database.update(player, playerProfile)
                sync {
                    PlayerProfileSaveEvent(player, playerProfile).call()
                }
            }
        }
    }
}
