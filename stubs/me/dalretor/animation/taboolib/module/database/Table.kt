// Stand-in for the framework that was shaded into the plug-in (TabooLib): a table and the SQL built on it (values always as JDBC parameters).
package me.dalretor.animation.taboolib.module.database

import java.sql.Connection
import java.sql.ResultSet
import javax.sql.DataSource

/**
 * This stub defines only three MySQL types and two SQLite types, while the library's enums list
 * many more (for SQLite also REAL, BLOB and NUMERIC), so a table built on any other type will not
 * compile against this stub.
 */
enum class ColumnTypeSQL { VARCHAR, INT, BOOL }

enum class ColumnTypeSQLite { TEXT, INTEGER }

enum class ColumnOptionSQL { KEY, UNIQUE_KEY }

class Column(var name: String?) {

    internal var definition = ""
    internal val options = ArrayList<ColumnOptionSQL>()

    /** An auto-increment primary key named "id". */
    fun id() {
        name = "id"
        definition = "ID"
    }

    fun type(type: ColumnTypeSQL, length: Int = 0, func: Column.() -> Unit = {}) {
        definition = if (length > 0 && type != ColumnTypeSQL.BOOL) "$type($length)" else type.name
        func()
    }

    fun type(type: ColumnTypeSQLite, length: Int = 0) {
        definition = if (length > 0) "$type($length)" else type.name
    }

    fun options(vararg options: ColumnOptionSQL) {
        this.options += options
    }
}

/** A condition with its parameters. */
class Criteria(val sql: String, val args: List<Any?>)

class Table(val name: String, val host: Host, func: Table.() -> Unit) {

    val columns = ArrayList<Column>()

    /** Columns of a composite primary key. */
    val primaryKeyForLegacy = ArrayList<String>()

    init {
        func()
    }

    fun add(name: String? = null, func: Column.() -> Unit) {
        columns += Column(name).apply(func)
    }

    internal fun quote(name: String) = if (host.sqlite) "\"$name\"" else "`$name`"

    fun workspace(dataSource: DataSource, func: Workspace.() -> Unit) = Workspace(this, dataSource).apply(func)

    fun select(dataSource: DataSource, func: Select.() -> Unit) = Select(this, dataSource).apply(func)

    fun find(dataSource: DataSource, func: Select.() -> Unit) = select(dataSource) { func(); rows("1"); limit(1) }.firstOrNull { true } == true

    /** Inserts the rows given by value(…) in the order of [keys]; returns the rows changed. */
    fun insert(dataSource: DataSource, vararg keys: String, func: Insert.() -> Unit): Int {
        val insert = Insert().apply(func)
        if (insert.rows.isEmpty()) return 0
        val row = keys.joinToString(", ", "(", ")") { "?" }
        val sql = "INSERT INTO ${quote(name)} (${keys.joinToString(", ") { quote(it) }}) VALUES ${insert.rows.joinToString(", ") { row }}"
        return execute(dataSource, sql, insert.rows.flatten())
    }

    /** Sets the values given by set(…) on the rows matching where; returns the rows changed. */
    fun update(dataSource: DataSource, func: Update.() -> Unit): Int {
        val update = Update(this).apply(func)
        if (update.values.isEmpty()) return 0
        val where = update.criteria
        val sql = "UPDATE ${quote(name)} SET ${update.values.keys.joinToString(", ") { "${quote(it)} = ?" }}" + (where?.let { " WHERE ${it.sql}" } ?: "")
        return execute(dataSource, sql, update.values.values + (where?.args ?: emptyList()))
    }

    internal fun execute(dataSource: DataSource, sql: String, args: List<Any?>): Int =
        dataSource.connection.use { prepare(it, sql, args).use { statement -> statement.executeUpdate() } }

    internal fun prepare(connection: Connection, sql: String, args: List<Any?>) =
        connection.prepareStatement(sql).also { statement -> args.forEachIndexed { index, arg -> statement.setObject(index + 1, arg) } }
}

/** Builds conditions: where(eq(…)), where { and(…) }. */
open class Action(val table: Table) {

    internal var criteria: Criteria? = null

    fun where(criteria: Criteria) {
        this.criteria = criteria
    }

    fun where(func: Action.() -> Criteria) = where(func())

    fun eq(name: String, value: Any?) = Criteria("${table.quote(name)} = ?", listOf(value))

    fun and(vararg criteria: Criteria) = Criteria(criteria.joinToString(" AND ") { "(${it.sql})" }, criteria.flatMap { it.args })

    /** The column holds one of [values]. */
    fun inside(name: String, vararg values: Any?): Criteria {
        val list = values.toList()
        if (list.isEmpty()) return Criteria("1 = 0", emptyList())
        return Criteria("${table.quote(name)} IN (${list.joinToString(", ") { "?" }})", list)
    }
}

class Select(table: Table, private val dataSource: DataSource) : Action(table) {

    private var rows = listOf<String>()
    private var limit = 0

    fun rows(vararg rows: String) {
        this.rows = rows.toList()
    }

    fun limit(limit: Int) {
        this.limit = limit
    }

    /** Runs the query and maps each row, the row being the receiver. */
    fun <T> map(func: ResultSet.() -> T): List<T> = query { result ->
        val list = ArrayList<T>()
        while (result.next()) list += result.func()
        list
    }

    fun <T> firstOrNull(func: ResultSet.() -> T): T? = query { result -> if (result.next()) result.func() else null }

    private fun <R> query(func: (ResultSet) -> R): R {
        val columns = if (rows.isEmpty()) "*" else rows.joinToString(", ") { if (it == "1") it else table.quote(it) }
        val sql = "SELECT $columns FROM ${table.quote(table.name)}" + (criteria?.let { " WHERE ${it.sql}" } ?: "") + (if (limit > 0) " LIMIT $limit" else "")
        return dataSource.connection.use { connection ->
            table.prepare(connection, sql, criteria?.args ?: emptyList()).use { statement -> statement.executeQuery().use(func) }
        }
    }
}

class Insert {

    internal val rows = ArrayList<List<Any?>>()

    fun value(vararg values: Any?) {
        rows += values.toList()
    }
}

class Update(table: Table) : Action(table) {

    internal val values = LinkedHashMap<String, Any?>()

    fun set(name: String, value: Any?) {
        values[name] = value
    }
}

class Workspace(private val table: Table, private val dataSource: DataSource) {

    private val statements = ArrayList<String>()

    fun createTable() {
        val sqlite = table.host.sqlite
        val parts = table.columns.map { column ->
            val name = table.quote(column.name ?: "id")
            when {
                column.definition != "ID" -> "$name ${column.definition}"
                sqlite -> "$name INTEGER PRIMARY KEY AUTOINCREMENT"
                else -> "$name BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY"
            }
        }.toMutableList()
        table.columns.forEach { column ->
            column.options.forEach { parts += (if (it == ColumnOptionSQL.UNIQUE_KEY) "UNIQUE KEY " else "KEY ") + "(${table.quote(column.name!!)})" }
        }
        if (table.primaryKeyForLegacy.isNotEmpty()) parts += "PRIMARY KEY (${table.primaryKeyForLegacy.joinToString(", ") { table.quote(it) }})"
        statements += "CREATE TABLE IF NOT EXISTS ${table.quote(table.name)} (${parts.joinToString(", ")})"
    }

    /** Runs the collected statements on one connection. */
    fun run() {
        dataSource.connection.use { connection -> statements.forEach { sql -> connection.createStatement().use { it.execute(sql) } } }
    }
}
