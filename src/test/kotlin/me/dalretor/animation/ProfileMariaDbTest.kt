/*
 * Checks saving and loading of player profile data against a local MariaDB database. The companion
 * edits config.yml to turn the database on, give a random table prefix so separate runs do not
 * share tables, set the test credentials and database, and remove the energy-maximum line. After
 * all tests both prefixed tables are dropped. cycle() quits the named players if online and joins
 * them again, and the tests read the profile data back and query the tables directly.
 */
package me.dalretor.animation

import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager
import kotlin.random.Random

class ProfileMariaDbTest {

    companion object {
        val prefix = "t1_" + Random.nextInt(1_000_000)
        /**
         * Each replace only takes effect if its exact text appears in config.yml; otherwise the
         * default is kept silently.
         */
        val driver = Host.start(config = {
            it.replace("enable: false", "enable: true").replace("prefix: animation", "prefix: $prefix").replace("user: root", "user: animation")
                .replace("password: ''", "password: animation").replace("database: minecraft", "database: animation_test").replace("energy-maximum: '100'", "")
        })

        /**
         * Values are compared as strings, so a Long 5 and a string "5" read the same.
         */
        fun values(p: Player) = buildMap { AnimationAPI.playerProfiles[p.name]!!.dataContainer.forEach { put(it.key, it.value.toString()) } }
        fun set(p: Player, vararg kv: Pair<String, Any?>) = kv.forEach { AnimationAPI.playerProfiles[p.name]!!.dataContainer[it.first] = it.second }
        fun cycle(vararg names: String): List<Player> {
            // Quitting saves the profile; one tick passes before the rejoin, and 41 ticks pass
            // after it before the players are returned.
            names.forEach { n -> driver.getPlayerExact(n)?.let { driver.quit(it) } }
            driver.tick(1)
            return names.map { driver.join(it) }.also { driver.tick(41) }
        }
        /**
         * Opens a new connection per call and closes it after; statements without a result set,
         * such as DROP, give an empty list.
         */
        fun rows(sql: String) = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/animation_test", "animation", "animation").use { c ->
            c.createStatement().use { s -> if (!s.execute(sql)) emptyList() else s.resultSet.use { r -> buildList { while (r.next()) add((1..r.metaData.columnCount).map { r.getString(it) }) } } }
        }

        @AfterAll
        @JvmStatic
        fun dropTables() {
            // IF EXISTS keeps the cleanup from failing when a table was never created.
            rows("DROP TABLE IF EXISTS ${prefix}_player, ${prefix}_player_data")
        }
    }

    // Job 5 on MariaDB: two players each save and load back their own values, under their own player ids.
    @Test
    fun twoPlayersRoundTrip() {
        // energy and a @cooldown:dodge Long of 5 are set on a, energy alone on b, then both are
        // saved and reloaded.
        val (a, b) = cycle("da", "db")
        set(a, "energy" to 11, "@cooldown:dodge" to 5L)
        set(b, "energy" to 22)
        val (a2, b2) = cycle("da", "db")
        assertEquals(mapOf("energy" to "11", "@cooldown:dodge" to "5"), values(a2))
        assertEquals(mapOf("energy" to "22"), values(b2))
        // Ordering on a boolean puts a's row first, since false sorts before true, so ids[0]
        // belongs to a.
        val ids = rows("SELECT id FROM ${prefix}_player WHERE unique_id IN ('${a.uniqueId}', '${b.uniqueId}') ORDER BY unique_id = '${b.uniqueId}'").map { it[0] }
        assertEquals(2, ids.size)
        // a got a real id from the table, not -1.
        assertNotEquals("-1", ids[0])
        // Data rows point at the player ids, and ordering by value puts "11" before "22".
        assertEquals(listOf(listOf(ids[0], "energy", "11"), listOf(ids[1], "energy", "22")),
            rows("SELECT player, `key`, value FROM ${prefix}_player_data WHERE `key` = 'energy' AND player IN (${ids.joinToString()}) ORDER BY value"))
    }

    // A dropped key keeps its row switched off (mode 0, no value), is not loaded back, and is revived when set again.
    @Test
    fun droppedKeyRow() {
        var (p) = cycle("dc")
        set(p, "x" to "1", "y" to "2")
        // The next line sets x to null, which drops the key before the following save.
        p = cycle("dc")[0]
        set(p, "x" to null)
        p = cycle("dc")[0]
        assertEquals(mapOf("y" to "2"), values(p))
        val sql = "SELECT d.value, d.mode FROM ${prefix}_player_data d JOIN ${prefix}_player p ON p.id = d.player WHERE p.unique_id = '${p.uniqueId}' AND d.`key` = 'x'"
        // The dropped key keeps its row, with a null value and mode 0, and is not loaded back.
        assertEquals(listOf(listOf(null, "0")), rows(sql))
        set(p, "x" to "3")
        // Setting x again revives the same row with value 3 and mode 1.
        p = cycle("dc")[0]
        assertEquals(mapOf("x" to "3", "y" to "2"), values(p))
        assertEquals(listOf(listOf("3", "1")), rows(sql))
    }
}
