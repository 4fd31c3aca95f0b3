// Stand-in for the framework that was shaded into the plug-in (TabooLib): a YAML configuration file, through snakeyaml.
package me.dalretor.animation.taboolib.module.configuration

import java.io.File
import java.io.InputStream
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

class Configuration(var file: File? = null) : ConfigurationSection() {

    /** Reads the file again, dropping what was there. */
    fun reload() {
        loadFromString(file?.readText() ?: return)
    }

    fun loadFromString(text: String) {
        clear()
        (Yaml().load<Any?>(text) as? Map<*, *>)?.forEach { (key, value) -> set(key.toString(), value) }
    }

    fun saveToString(): String {
        val values = toMap()
        if (values.isEmpty()) return ""
        return Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }).dump(values)
    }

    companion object {

        fun loadFromFile(file: File) = Configuration(file).also { it.reload() }

        fun loadFromInputStream(input: InputStream) = Configuration().also { conf -> conf.loadFromString(input.use { it.reader().readText() }) }
    }
}
