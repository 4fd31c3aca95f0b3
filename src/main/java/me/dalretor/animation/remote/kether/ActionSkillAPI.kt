/*
 * Adds a Kether "cast" action. When the script's sender is a player, the action casts a SkillAPI
 * skill by name and completes at once with the boolean that PlayerData.cast returns.
 */
package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture

import com.sucy.skill.SkillAPI
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser

import org.bukkit.entity.Player

class ActionSkillAPI {

    /**
     * Casts the named SkillAPI skill of the script player; the value is whether it was cast.
     */
    class Cast(private val name: String) : ScriptAction<Boolean>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Boolean> {
            // A sender that is absent or is not a player completes with false without calling
            // SkillAPI.
            val player = frame.script().sender?.cast<Player>() ?: return CompletableFuture.completedFuture(false)
            return CompletableFuture.completedFuture(SkillAPI.getPlayerData(player).cast(name))
        }
    }

    companion object {

        /**
         * cast             [TOKEN]
         */
        fun parser() = scriptParser {
            // expects accepts only "cast", so the else branch can be reached only if that list and
            // this when stop matching.
            when (it.expects("cast")) {
                "cast" -> Cast(it.nextToken())
                else -> error("out of case")
            }
        }
    }
}
