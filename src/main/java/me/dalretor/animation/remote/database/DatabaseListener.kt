/*
 * Loads and saves player profiles around joining, kicking and quitting. On join, after a 40-tick
 * delay, the profile is selected off the main thread, then cached in AnimationAPI.playerProfiles
 * under the player's name and announced by a load event back on the main thread. Kick and quit
 * remove the cached profile and, only if its data changed, write it asynchronously and then fire a
 * save event on the main thread.
 */
package me.dalretor.animation.remote.database

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.api.event.PlayerProfileLoadEvent
import me.dalretor.animation.api.event.PlayerProfileSaveEvent
import me.dalretor.animation.taboolib.common.platform.function.submitAsync
import me.dalretor.animation.taboolib.common.util.sync
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent

class DatabaseListener : Listener {

    @EventHandler
    internal fun event(event: PlayerJoinEvent) {
        submitAsync(delay = 40) {
            // A player who left during the delay is not queried.
            if (event.player.isOnline)
                AnimationAPI.database.select(event.player).also {
                    // The profile is stored on the main thread, where the quit handlers run, and
                    // only while the player is still online, then the load event fires.
                    sync {
                        if (event.player.isOnline) {
                            AnimationAPI.playerProfiles[event.player.name] = it
                            PlayerProfileLoadEvent(event.player, it).call()
                        }
                    }
                }
        }
    }

    @EventHandler
    internal fun event(event: PlayerKickEvent) {
        // Removing the profile before saving means that a kick followed by a quit writes it only
        // once, since the second handler finds nothing and returns.
        val profile = AnimationAPI.playerProfiles.remove(event.player.name) ?: return
        if (profile.dataContainer.isChanged())
            submitAsync {
                AnimationAPI.database.update(event.player, profile)
                sync {
                    PlayerProfileSaveEvent(event.player, profile).call()
                }
            }
    }

    @EventHandler
    internal fun event(event: PlayerQuitEvent) {
        val profile = AnimationAPI.playerProfiles.remove(event.player.name) ?: return
        // An unchanged profile is dropped from the cache without a database write.
        if (profile.dataContainer.isChanged())
            submitAsync {
                AnimationAPI.database.update(event.player, profile)
                sync {
                    PlayerProfileSaveEvent(event.player, profile).call()
                }
            }
    }
}
