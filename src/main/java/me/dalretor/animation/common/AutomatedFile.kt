/*
 * Keeps an in-memory table of items read from one configuration file, and subclasses turn each
 * section into an item through createItem. onEnable releases the bundled resource of that name,
 * loads the file from the data folder and adds one item per section. The accessors hand out the
 * table's live views.
 */
package me.dalretor.animation.common

import java.io.File
import me.dalretor.animation.taboolib.common.platform.function.dataFolder
import me.dalretor.animation.taboolib.common.platform.function.releaseResourceFile
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import me.dalretor.animation.taboolib.module.configuration.Configuration
import me.dalretor.animation.taboolib.module.configuration.util.mapSection

abstract class AutomatedFile<T: AutomatedFile.Item>(val name: String) {

    /**
     * onEnable never clears this table, so a second call keeps the old items and replaces those
     * with the same key.
     */
    protected val table = mutableMapOf<String, T>()

    open fun keys(): MutableSet<String> {
        return table.keys
    }

    open fun entities(): MutableSet<MutableMap.MutableEntry<String, T>> {
        return table.entries
    }

    open fun values(): MutableCollection<T> {
        return table.values
    }

    open fun onEnable() {
        automatedFile(name, true) { configuration ->
            table.putAll(configuration.mapSection {
                createItem(it)
            })
        }
    }

    open fun getItemOrNull(id: String): T? {
        return table[id]
    }

    open fun getItem(id: String): T {
        // Throws a NullPointerException for an unknown id.
        return getItemOrNull(id)!!
    }

    abstract fun createItem(config: ConfigurationSection): T

    abstract class Item(val config: ConfigurationSection) {

        /**
         * A whole file yields its name without extension, e.g. swords.yml gives swords, while a
         * section yields its own name.
         */
        open val uniqueId: String = if (config is Configuration) config.file!!.nameWithoutExtension else config.name
    }

    companion object {

        fun automatedFile(file: File, block: (Configuration) -> Unit) {
            block(Configuration.loadFromFile(file))
        }

        fun automatedFile(name: String, release: Boolean, block: (Configuration) -> Unit) {
            val file = File(dataFolder, name)
            if (release) {
                releaseResourceFile(name)
            }
            automatedFile(file, block)
        }
    }
}
