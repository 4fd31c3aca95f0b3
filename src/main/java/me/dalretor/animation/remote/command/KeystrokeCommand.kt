/*
 * Registers a command whose down and release subcommands each take a player and a key and pass
 * them to AnimationAPI.playerKeystrokeManager's down or release method. Both subcommands offer the
 * same key suggestions: MOUSE_LEFT and MOUSE_RIGHT first, then each AnimationAPI.KEYS entry not
 * already listed.
 */
package me.dalretor.animation.remote.command

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.taboolib.common.platform.command.CommandBody
import me.dalretor.animation.taboolib.common.platform.command.CommandHeader
import me.dalretor.animation.taboolib.common.platform.command.SimpleCommandBody
import me.dalretor.animation.taboolib.common.platform.command.player
import me.dalretor.animation.taboolib.common.platform.command.subCommand
import me.dalretor.animation.taboolib.common.platform.command.suggestPlayers
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

@CommandHeader(name = "ackmananimation-keystroke", permission = "ackmananimation.command.keystroke")
object KeystrokeCommand {

    /**
     * Press half of the pair; release below mirrors it.
     */
    @CommandBody
    val down: SimpleCommandBody = subCommand {
        dynamic("player") {
            suggestPlayers()
            dynamic("key") {
                // Mouse buttons first, then every known key without duplicates
                suggestion<CommandSender> { _, _ -> mutableListOf("MOUSE_LEFT","MOUSE_RIGHT").apply { AnimationAPI.KEYS.forEach { if (!contains(it)) add(it) } } }
                execute<CommandSender> { _, context, argument ->
                    val player = context.player("player").cast<Player>()
                    // The argument is the key text as typed, so it need not be one of the
                    // suggested keys.
                    AnimationAPI.playerKeystrokeManager.down(player, argument)
                }
            }
        }
    }

    @CommandBody
    val release: SimpleCommandBody = subCommand {
        dynamic("player") {
            suggestPlayers()
            dynamic("key") {
                // Mouse buttons first, then every known key without duplicates
                suggestion<CommandSender> { _, _ -> mutableListOf("MOUSE_LEFT","MOUSE_RIGHT").apply { AnimationAPI.KEYS.forEach { if (!contains(it)) add(it) } } }
                execute<CommandSender> { _, context, argument ->
                    val player = context.player("player").cast<Player>()
                    // Same player and key handling as down, but ends the keystroke.
                    AnimationAPI.playerKeystrokeManager.release(player, argument)
                }
            }
        }
    }
}
