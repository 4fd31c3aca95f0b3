// Stand-in for the framework that was shaded into the plug-in (TabooLib): platform service types.
package me.dalretor.animation.taboolib.common.platform.service

interface PlatformExecutor {

    /** A scheduled task. */
    interface PlatformTask {
        fun cancel()
    }
}

interface PlatformIO {
    val pluginId: String
    val pluginVersion: String
    val isPrimaryThread: Boolean
}
