/*
 * Stores per-player key/value data in a SQLite file in the plugin data folder, in a table whose
 * name comes from the configured prefix. Building an instance creates the table. select reads the
 * player's rows with mode 1 into a new PlayerProfile. update writes each container entry with mode
 * 1, clears dropped keys with mode 0, then flushes the container.
 */
package me.dalretor.animation.remote.database

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.PlayerProfile
import me.dalretor.animation.database.Database
import me.dalretor.animation.taboolib.common.platform.function.dataFolder
import me.dalretor.animation.taboolib.module.database.ColumnTypeSQLite
import me.dalretor.animation.taboolib.module.database.Table
import me.dalretor.animation.taboolib.module.database.getHost
import org.bukkit.entity.Player
import java.io.File
import javax.sql.DataSource

class DatabaseSQLite : Database {

    private val host = getHost(File(dataFolder, "data.db"))

    /**
     * With no configured prefix the table is named animation_user_data.
     */
    private val prefix = AnimationAPI.config.getString("database.prefix", "animation")!!

    private val playerDataTable = Table("${prefix}_user_data", host) {
        add("player") { type(ColumnTypeSQLite.TEXT, 36) }
        add("key") { type(ColumnTypeSQLite.TEXT, 64) }
        add("value") { type(ColumnTypeSQLite.TEXT, 64) }
        add("mode") { type(ColumnTypeSQLite.INTEGER) }

        // A row is identified by the player and key pair, the same pair update checks before
        // choosing between update and insert.
        primaryKeyForLegacy.addAll(arrayOf("player", "key"))
    }

    /**
     * Lazy, so the data source is first built when init creates the table.
     */
    private val dataSource: DataSource by lazy { host.createDataSource() }

    /**
     * A UUID string is 36 characters, matching the player column width.
     */
    fun getPlayerId(player: Player) = player.uniqueId.toString()

    override fun select(player: Player): PlayerProfile {
        val playerProfile = PlayerProfile(player.uniqueId)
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
        playerProfile.dataContainer.forEach { (key, data) ->
            if (playerDataTable.find(dataSource) { where(and(eq("player", id), eq("key", key))) }) {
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
        // Dropped keys keep their rows, so a later update of the same key takes the update branch.
        val drops = playerProfile.dataContainer.drops
        if (drops.isNotEmpty()) {
            // Dropped keys keep their rows but are cleared and marked inactive
            playerDataTable.update(dataSource) {
                where { and(eq("player", id), inside("key", *drops.toTypedArray())) }
                set("value", null)
                set("mode", 0)
            }
        }
        // Flush runs only after every write above has been issued.
        playerProfile.dataContainer.flush()
    }

    init {
        // Runs once per instance, before any select or update.
        playerDataTable.workspace(dataSource) { createTable() }.run()
    }
}
