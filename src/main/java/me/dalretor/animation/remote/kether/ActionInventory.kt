package me.dalretor.animation.remote.kether

import java.util.concurrent.CompletableFuture

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.taboolib.library.kether.ParsedAction
import me.dalretor.animation.taboolib.library.kether.QuestContext
import me.dalretor.animation.taboolib.module.kether.ScriptAction
import me.dalretor.animation.taboolib.module.kether.expects
import me.dalretor.animation.taboolib.module.kether.script
import me.dalretor.animation.taboolib.module.kether.scriptParser

import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

/**
 * Reads and writes the script player's equipment through the EquipmentFactory, e.g. "bukkit: head"
 * or "dragon: <slot>".
 */
class ActionInventory {

    /**
     * The item in the source, or null when the sender is not a player or the source is unknown.
     */
    class Get(val source: ParsedAction<*>) : ScriptAction<ItemStack?>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<ItemStack?> {
            val player = frame.script().sender?.cast<Player>() ?: return CompletableFuture.completedFuture(null)
            return frame.newFrame(source).run<Any>().thenApply {
                AnimationAPI.equipmentFactory.get(it.toString())?.getItem(player)
            }
        }
    }

    /**
     * Puts the action's value in the source; a value that is not an item empties it.
     */
    class Set(val source: ParsedAction<*>, private val item: ParsedAction<*>) : ScriptAction<Void>() {

        override fun run(frame: QuestContext.Frame): CompletableFuture<Void> {
            val player = frame.script().sender?.cast<Player>() ?: return CompletableFuture.completedFuture(null)
            return frame.newFrame(source).run<Any>().thenCompose { s ->
                frame.newFrame(item).run<Any>().thenAccept { i ->
                    AnimationAPI.equipmentFactory.get(s.toString())?.setItem(player, i as? ItemStack)
                }
            }
        }
    }

    companion object {

        /**
         * get              [ACTION]
         * set              [ACTION] [ACTION]
         */
        fun parser() = scriptParser {
            when (it.expects("get", "set")) {
                "get" -> Get(it.nextParsedAction())
                "set" -> Set(it.nextParsedAction(), it.nextParsedAction())
                else -> error("out of case")
            }
        }
    }
}
