// Stand-in for the framework that was shaded into the plug-in (TabooLib): the project's plug-in entry object.
package me.dalretor.animation.taboolib.common.platform

/** The project's subclass (a Kotlin object) gets its hooks called at LOAD, ENABLE, ACTIVE and DISABLE. */
abstract class Plugin {
    open fun onLoad() {}
    open fun onEnable() {}
    open fun onActive() {}
    open fun onDisable() {}
}
