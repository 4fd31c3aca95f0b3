// Stand-in for the framework that was shaded into the plug-in (TabooLib): configuration helpers.
@file:JvmName("ConfigurationUtil")
package me.dalretor.animation.taboolib.module.configuration.util

import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection

/** Each child section, by its key, through [transform]; values that are no section are skipped. */
fun <T> ConfigurationSection.mapSection(transform: (ConfigurationSection) -> T): Map<String, T> =
    getKeys(false).mapNotNull { key -> getConfigurationSection(key)?.let { key to transform(it) } }.toMap()

fun <T> ConfigurationSection.mapSection(path: String, transform: (ConfigurationSection) -> T): Map<String, T> =
    getConfigurationSection(path)?.mapSection(transform) ?: emptyMap()

/** A map or section as a map with string keys; null for anything else. */
fun Any.asMap(): Map<String, Any?>? = when (this) {
    is ConfigurationSection -> toMap()
    is Map<*, *> -> entries.associate { (key, value) -> key.toString() to value }
    else -> null
}

/** The map or section at [path], empty when there is none. */
fun ConfigurationSection.getMap(path: String): Map<String, Any?> = get(path)?.asMap() ?: emptyMap()
