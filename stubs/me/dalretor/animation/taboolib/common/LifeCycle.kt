// Stand-in for the framework that was shaded into the plug-in (TabooLib): the plug-in's life cycles.
package me.dalretor.animation.taboolib.common

/** In order: CONST, INIT and LOAD in onLoad, ENABLE in onEnable, ACTIVE on the first tick after it, DISABLE in onDisable. */
enum class LifeCycle { CONST, INIT, LOAD, ENABLE, ACTIVE, DISABLE }
