// Stand-in for the framework that was shaded into the plug-in (TabooLib): a section of a YAML configuration.
package me.dalretor.animation.taboolib.library.configuration

/**
 * Values by key; nested maps are sections. Paths use '.' between keys. Getters read like Bukkit's: a missing value
 * gives null, 0 or false (or the default given).
 */
open class ConfigurationSection(private val sectionName: String = "") {

    private val values = LinkedHashMap<String, Any?>()

    @get:JvmName("sectionName")
    val name: String
        get() = sectionName

    fun getName(): String = sectionName

    operator fun get(path: String): Any? {
        val dot = path.indexOf('.')
        if (dot < 0) return values[path]
        return (values[path.substring(0, dot)] as? ConfigurationSection)?.get(path.substring(dot + 1))
    }

    /** Sets the value at [path] (a map becomes a section; null removes it), creating sections on the way. */
    operator fun set(path: String, value: Any?) {
        val dot = path.indexOf('.')
        if (dot >= 0) {
            val key = path.substring(0, dot)
            val child = values[key] as? ConfigurationSection ?: ConfigurationSection(key).also { values[key] = it }
            child[path.substring(dot + 1)] = value
        } else if (value == null) {
            values.remove(path)
        } else {
            values[path] = if (value is Map<*, *>) section(path, value) else value
        }
    }

    fun contains(path: String) = get(path) != null

    fun createSection(path: String): ConfigurationSection {
        set(path, ConfigurationSection(path.substringAfterLast('.')))
        return get(path) as ConfigurationSection
    }

    fun getConfigurationSection(path: String) = get(path) as? ConfigurationSection

    /** Keys of this section, or with [deep] every path below it. */
    fun getKeys(deep: Boolean): Set<String> {
        val keys = LinkedHashSet<String>()
        values.forEach { (key, value) ->
            keys += key
            if (deep && value is ConfigurationSection) value.getKeys(true).forEach { keys += "$key.$it" }
        }
        return keys
    }

    fun getString(path: String, def: String? = null): String? = get(path)?.takeIf { it !is ConfigurationSection }?.toString() ?: def

    fun getInt(path: String, def: Int = 0) = number(path)?.toInt() ?: def

    fun getLong(path: String, def: Long = 0) = number(path)?.toLong() ?: def

    fun getDouble(path: String, def: Double = 0.0) = number(path)?.toDouble() ?: def

    fun getBoolean(path: String, def: Boolean = false) = when (val value = get(path)) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull() ?: def
        else -> def
    }

    fun getStringList(path: String): List<String> = (get(path) as? List<*>)?.mapNotNull { it?.toString() } ?: emptyList()

    fun getMapList(path: String): List<Map<*, *>> =
        (get(path) as? List<*>)?.mapNotNull { if (it is ConfigurationSection) it.toMap() else it as? Map<*, *> } ?: emptyList()

    /** The values as plain maps and lists, sections included. */
    fun toMap(): Map<String, Any?> = values.mapValuesTo(LinkedHashMap<String, Any?>()) { (_, value) -> if (value is ConfigurationSection) value.toMap() else value }

    /** Drops every value. */
    protected fun clear() = values.clear()

    private fun number(path: String): Number? = when (val value = get(path)) {
        is Number -> value
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }

    private fun section(name: String, map: Map<*, *>): ConfigurationSection = ConfigurationSection(name).also { child ->
        map.forEach { (key, value) -> child.values[key.toString()] = if (value is Map<*, *>) section(key.toString(), value) else value }
    }
}
