/*
 * Parses "cancel". This reads the "@event" variable from the frame and marks it cancelled when it
 * is a Bukkit Event that implements Cancellable.
 */
package me.dalretor.animation.remote.kether

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import me.dalretor.animation.taboolib.module.kether.actionNow
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.scriptParser

class ActionEvent {

    companion object {

        fun parser() = scriptParser {
            when (it.expects("cancel")) {
                "cancel" -> actionNow {
                    (variables().get<Any>("@event")?.orElse(null) as? Event).also {
                        if (it is Cancellable) {
                            it.isCancelled = true
                        }
                    }
                }
                else -> error("out of case")
            }
        }
    }
}
