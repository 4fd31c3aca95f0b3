// Stand-in for the framework that was shaded into the plug-in (TabooLib): database hosts and their data sources.
@file:JvmName("Hosts")
package me.dalretor.animation.taboolib.module.database

import java.io.File
import javax.sql.DataSource
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import org.mariadb.jdbc.MariaDbDataSource
import org.sqlite.SQLiteDataSource

abstract class Host {

    /** True for SQLite, false for MySQL/MariaDB. */
    abstract val sqlite: Boolean

    abstract fun createDataSource(withoutConfig: Boolean = false): DataSource
}

class HostSQLite(val file: File) : Host() {

    override val sqlite = true

    override fun createDataSource(withoutConfig: Boolean): DataSource {
        file.absoluteFile.parentFile?.mkdirs()
        return SQLiteDataSource().apply { url = "jdbc:sqlite:${file.absolutePath}" }
    }
}

class HostSQL(val host: String, val port: String, val user: String, val password: String, val database: String) : Host() {

    override val sqlite = false

    override fun createDataSource(withoutConfig: Boolean): DataSource = MariaDbDataSource("jdbc:mariadb://$host:$port/$database").apply {
        setUser(this@HostSQL.user)
        setPassword(this@HostSQL.password)
    }
}

/** An SQLite database in [file]. */
fun getHost(file: File): Host = HostSQLite(file)

/** A MySQL/MariaDB host from the keys host, port, user, password and database under [path]. */
fun ConfigurationSection.getHost(path: String): Host {
    val section = getConfigurationSection(path) ?: ConfigurationSection(path)
    return HostSQL(
        section.getString("host", "localhost")!!, section.getString("port", "3306")!!, section.getString("user", "root")!!,
        section.getString("password", "")!!, section.getString("database", "minecraft")!!
    )
}
