/*
 * Keeps per-player key/value profile data in two SQL tables and caches each player's numeric row
 * id. Building the object creates both tables. select loads rows with mode 1 into a new
 * PlayerProfile. update writes each container entry with mode 1, clears dropped keys to a null
 * value with mode 0, then flushes the container. Both resolve the row id through getPlayerId,
 * which inserts a player row on first sight and caches the id by name until a quit or kick event
 * removes it.
 */
package me.dalretor.animation.remote.database

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.PlayerProfile
import me.dalretor.animation.database.Database
import me.dalretor.animation.taboolib.module.database.ColumnOptionSQL
import me.dalretor.animation.taboolib.module.database.ColumnTypeSQL
import me.dalretor.animation.taboolib.module.database.Table
import me.dalretor.animation.taboolib.module.database.getHost
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerKickEvent
import org.bukkit.event.player.PlayerQuitEvent
import java.util.concurrent.ConcurrentHashMap

class DatabaseSQL : Database, Listener {

    /** Cache player id. **/
    private val playerId = ConcurrentHashMap<String, Long>()

    /** Database host. **/
    private val host = AnimationAPI.config.getHost("database")

    /** Database table prefix. **/
    private val prefix = AnimationAPI.config.getString("database.prefix", "animation")!!

    /** Player table. **/
    private val playerTable = Table("${prefix}_player", host) {
        add { id() }
        add("unique_id") {
            type(ColumnTypeSQL.VARCHAR, 64) {
                options(ColumnOptionSQL.UNIQUE_KEY)
            }
        }
    }

    /** Player data table. **/
    private val playerDataTable = Table("${prefix}_player_data", host) {
        add { id() }
        add("player") {
            type(ColumnTypeSQL.INT, 16) {
                options(ColumnOptionSQL.KEY)
            }
        }
        add("key") {
            type(ColumnTypeSQL.VARCHAR, 64) {
                options(ColumnOptionSQL.KEY)
            }
        }
        add("value") {
            type(ColumnTypeSQL.VARCHAR, 64)
        }
        add("mode") {
            type(ColumnTypeSQL.BOOL)
        }
    }

    /** SQL data source. **/
    private val dataSource by lazy {
        host.createDataSource(withoutConfig = true)
    }

    init {
        // Both tables must exist before select, update or getPlayerId query them.
        playerTable.workspace(dataSource) { createTable() }.run()
        playerDataTable.workspace(dataSource) { createTable() }.run()
    }

    override fun select(player: Player): PlayerProfile {
        val playerProfile = PlayerProfile(player.uniqueId)
        // Only rows with mode 1 are read, so keys switched off by update's drop step come back
        // absent from the profile.
        playerDataTable.select(dataSource) {
            rows("key", "value")
            where(and(eq("player", getPlayerId(player)), eq("mode", 1)))
        }.map {
            getString("key") to getString("value")
        }.forEach { result ->
            playerProfile.dataContainer.unchanged {
                it.set(result.first, result.second)
            }
        }
        return playerProfile
    }

    override fun update(player: Player, playerProfile: PlayerProfile) {
        val id = getPlayerId(player)
        // Each entry costs a find plus an update or insert, so a container with 5 entries issues
        // 10 queries.
        playerProfile.dataContainer.forEach { (key, data) ->
            if (playerDataTable.find(dataSource) {
                    where(and(eq("player", id), eq("key", key)))
                }) {
                playerDataTable.update(dataSource) {
                    where(and(eq("player", id), eq("key", key)))
                    set("value", data.data)
                    set("mode", 1)
                }
            } else {
                playerDataTable.insert(dataSource, "player", "key", "value", "mode") {
                    value(id, key, data.data, 1)
                }
            }
        }
        val drops = playerProfile.dataContainer.drops
        if (drops.isNotEmpty()) {
            // Dropped keys are kept as rows but cleared and switched off
            playerDataTable.update(dataSource) {
                where {
                    // The isNotEmpty check above keeps this IN list from being empty.
                    and(eq("player", id), inside("key", *playerProfile.dataContainer.drops.toTypedArray()))
                }
                set("value", null)
                set("mode", 0)
            }
        }
        playerProfile.dataContainer.flush()
    }

    /** Get the id of player. **/
    private fun getPlayerId(player: Player): Long {
        return if (playerId.containsKey(player.name)) {
            playerId[player.name]!!
        } else {
            // A player seen for the first time gets its row here, so every player has its own id.
            if (!playerTable.find(dataSource) { where(eq("unique_id", player.uniqueId.toString())) }) {
                playerTable.insert(dataSource, "unique_id") { value(player.uniqueId.toString()) }
            }
            // The id is read back by unique_id rather than taken from the insert, so this works
            // whether the row was just added or already existed; if no row is found, -1 is
            // returned and cached.
            val id = playerTable.select(dataSource) {
                rows("id")
                where(eq("unique_id", player.uniqueId.toString()))
                limit(1)
            }.firstOrNull {
                getLong("id")
            } ?: -1L
            playerId[player.name] = id
            id
        }
    }

    /**
     * Removing the cached id means a player who joins again is looked up in the database anew.
     */
    @EventHandler
    internal fun event(e: PlayerQuitEvent) {
        playerId.remove(e.player.name)
    }

    /**
     * Kicks clear the cache the same way as quits.
     */
    @EventHandler
    internal fun event(e: PlayerKickEvent) {
        playerId.remove(e.player.name)
    }
}
