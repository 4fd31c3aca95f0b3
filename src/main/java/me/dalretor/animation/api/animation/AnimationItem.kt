/*
 * Reads one animation entry from a configuration section. Speed, internal, duration and the action
 * script stay as unparsed strings or null. The optional interrupt section becomes an Interrupt,
 * and each map in the subject list becomes a Subject that pairs a TrackerMatch with an optional
 * action.
 */
package me.dalretor.animation.api.animation

import me.dalretor.animation.api.controller.TrackerMatch
import me.dalretor.animation.common.AutomatedFile
import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import me.dalretor.animation.taboolib.module.configuration.util.asMap

class AnimationItem(config: ConfigurationSection): AutomatedFile.Item(config) {

    val name: String
    val speed: String?
    val internal: String?
    val duration: String?
    val script: String?
    val interrupt: Interrupt?
    val subjects: MutableList<Subject> = mutableListOf()

    init {
        // Falls back to the section's own name when no name key is set.
        this.name = config.getString("name", config.getName())!!
        this.speed = config.getString("speed")
        this.internal = config.getString("internal")
        this.duration = config.getString("duration")
        this.script = config.getString("action")
        val interruptConfig: ConfigurationSection? = config.getConfigurationSection("interrupt")
        this.interrupt = interruptConfig?.let{ Interrupt(it) }
        // A missing tracker gives a null tracker, and any null condition value throws because u!!
        // rejects it.
        config.getMapList("subject").forEach {
            val tracker = it["tracker"]?.toString()
            val condition = DataContainer()
            it["condition"]?.asMap()?.forEach { (t, u) ->
                condition[t] = DataContainer.unsafeData(u!!)
            }
            val run = it["action"]?.toString()
            subjects.add(Subject(TrackerMatch(tracker, condition), run))
        }
    }

    class Subject (val match: TrackerMatch, val run: String?)
    class Interrupt(val closeAction: Boolean, val action: String?, val allow: List<String>) {
        /**
         * Maps the interrupt-action key onto closeAction, next to the action string and the allow
         * list.
         */
        constructor(config: ConfigurationSection) : this(
            config.getBoolean("interrupt-action"),
            config.getString("action"),
            config.getStringList("allow")
        )
    }
}
