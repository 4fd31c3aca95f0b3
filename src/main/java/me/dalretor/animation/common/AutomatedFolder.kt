/*
 * Loads every .yml file in a directory tree under the data folder into the inherited item table.
 * When the directory is missing, the example files are released first. Each file found by the
 * recursive walk is then loaded, and the item count is sent to the console. onReload empties the
 * table before it loads again.
 */
package me.dalretor.animation.common

import java.io.File
import me.dalretor.animation.taboolib.common.platform.function.console
import me.dalretor.animation.taboolib.common.platform.function.dataFolder
import me.dalretor.animation.taboolib.common.platform.function.releaseResourceFile
import me.dalretor.animation.taboolib.module.configuration.util.mapSection
import me.dalretor.animation.taboolib.module.lang.sendLang

abstract class AutomatedFolder<T: AutomatedFile.Item>(folder: String, private val example: List<String> = listOf("default.yml"), private val mingle: Boolean = true): AutomatedFile<T>(folder) {

    private val file = File(dataFolder, name)

    override fun onEnable() {
        // Examples are released only when the folder is absent, so example files a user deleted
        // are not restored.
        if (!file.exists()) {
            example.forEach { path ->
                releaseResourceFile(name + '/' + path)
            }
        }
        getFiles(file).forEach {
            automatedFile(it) { configuration ->
                // mingle: every section of a file is an item; otherwise the whole file is one item
                if (mingle) {
                    table.putAll(configuration.mapSection {
                        createItem(it)
                    })
                } else {
                    // Files with the same name in different subfolders share a key, so the one
                    // loaded last wins.
                    table[configuration.file!!.nameWithoutExtension] = createItem(configuration)
                }
            }
        }
        console().sendLang("plugin-load-folder", name, table.size)
    }

    fun onReload() {
        table.clear()
        onEnable()
    }

    private fun getFiles(file: File): List<File> {
        return if (file.isDirectory) {
            file.listFiles()?.flatMap { getFiles(it) } ?: emptyList()
        } else {
            // The match is case-sensitive, so .YML and .yaml files are skipped.
            if (file.extension == "yml") {
                listOf(file)
            } else {
                emptyList()
            }
        }
    }
}
