/*
 * Adapts the platform's data folder, logging and plugin-disable functions to the PluginProxy
 * interface that Authenticate builds MagicLicense with.
 */
package me.dalretor.animation.authorization

import java.io.File
import java.io.InputStream

import me.dalretor.animation.libs.license.PluginProxy
import me.dalretor.animation.taboolib.common.platform.function.disablePlugin as platformDisablePlugin
import me.dalretor.animation.taboolib.common.platform.function.getDataFolder as platformDataFolder
import me.dalretor.animation.taboolib.common.platform.function.info as platformInfo

class AuthorizationPlugin : PluginProxy {
    override fun getDataFolder(): File {
        return platformDataFolder()
    }

    override fun info(message: String?) {
        platformInfo(message)
    }

    override fun getResource(path: String?): InputStream {
        // A missing resource raises IllegalStateException instead of returning null.
        return javaClass.classLoader.getResourceAsStream(path)
            ?: throw IllegalStateException("resource not found: $path")
    }

    override fun disablePlugin() {
        platformDisablePlugin()
    }

    /**
     * Answers false on every thread, including the platform's main one.
     */
    override fun isPrimaryThread(): Boolean {
        return false
    }
}
