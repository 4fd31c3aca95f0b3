/*
 * Defines the plugin's admin command tree for the TabooLib framework: a helper root, a reload
 * subcommand, and player-targeted subcommands that switch an animation, stop one or run a
 * function. The player subcommands resolve the target from the "player" argument and then act
 * through that player's controller from AnimationAPI.playerControllerManager. Reload rebuilds the
 * managers in a fixed order and sets the shared AnimationAPI.reload flag while it runs.
 */
package me.dalretor.animation.remote.command

import me.dalretor.animation.AnimationAPI
import me.dalretor.animation.module.CooldownModule
import me.dalretor.animation.module.EnergyModule
import me.dalretor.animation.remote.dragonEngine
import me.dalretor.animation.remote.germEngine
import me.dalretor.animation.taboolib.common.platform.command.CommandBody
import me.dalretor.animation.taboolib.common.platform.command.CommandHeader
import me.dalretor.animation.taboolib.common.platform.command.SimpleCommandBody
import me.dalretor.animation.taboolib.common.platform.command.SimpleCommandMain
import me.dalretor.animation.taboolib.common.platform.command.mainCommand
import me.dalretor.animation.taboolib.common.platform.command.subCommand
import me.dalretor.animation.taboolib.common.platform.command.player
import me.dalretor.animation.taboolib.common.platform.command.suggestPlayers
import me.dalretor.animation.taboolib.common5.cbool
import me.dalretor.animation.taboolib.expansion.createHelper
import me.dalretor.animation.taboolib.platform.util.sendLang
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

@CommandHeader(
    name = "ackmananimation",
    aliases = ["animation"],
    permission = "ackmananimation.command.main"
)
object MainCommand {

    @CommandBody
    val main: SimpleCommandMain = mainCommand {
        createHelper()
    }

    @CommandBody
    val reload: SimpleCommandBody = subCommand {
        execute<CommandSender> { sender, _, _ ->
            kotlin.runCatching {
                // Raised before any manager is touched; the also block below clears it.
                AnimationAPI.reload = true
                dragonEngine?.onReload()
                AnimationAPI.animationManager.onReload()
                AnimationAPI.controllerManager.onReload()

                // Keys are unregistered before config.reload() and registered again only after it,
                // so the engines get the keys as they stand once the config has reloaded. Each
                // engine call is skipped when that engine is null.
                dragonEngine?.unregisterKey(AnimationAPI.KEYS)
                germEngine?.unregister(AnimationAPI.KEYS)

                AnimationAPI.config.reload()

                dragonEngine?.registerKey(AnimationAPI.KEYS)
                germEngine?.register(AnimationAPI.KEYS)

                AnimationAPI.finishHandlerManager.onReload()
                EnergyModule.onReload()
                CooldownModule.onReload()

                // Runs after every manager has reloaded, so each online player gets
                // setPlayerController against the reloaded state.
                for (player in Bukkit.getOnlinePlayers()) {
                    AnimationAPI.playerControllerManager.setPlayerController(player)
                }
                sender.sendLang("command-reload")
            }.onFailure {
                it.printStackTrace()
            }.also {
                // This runs after both success and a caught exception, so the reload flag never
                // stays set. A failed reload sends no reply; its exception is printed above.
                AnimationAPI.reload = false
            }
        }
    }

    @CommandBody
    val switch: SimpleCommandBody = subCommand {
        dynamic("player") {
            suggestPlayers()
            dynamic("animation") {
                // Suggests every key currently held by animationManager.
                suggestion<CommandSender> {_,_ -> AnimationAPI.animationManager.keys().toList()}
                execute<CommandSender> { sender, context, argument ->
                    val player = context.player("player").cast<Player>()
                    // An unknown animation key makes getAnimation return null, which ends the
                    // command with no reply to the sender.
                    val animation = AnimationAPI.animationManager.getAnimation(argument, player, mutableMapOf<String, Any?>()) ?: return@execute
                    val controller = AnimationAPI.playerControllerManager.get(player)
                    controller.switchAnimation(animation, mutableMapOf())
                }
            }
        }
    }

    @CommandBody
    val stop: SimpleCommandBody = subCommand {
        dynamic("player") {
            suggestPlayers()
            execute<CommandSender> { sender, context, argument ->
                val player = Bukkit.getPlayerExact(argument) ?: return@execute
                AnimationAPI.playerControllerManager.get(player).stopAnimation(true)
            }
            dynamic("script", optional = true) {
                execute<CommandSender> { sender, context, argument ->
                    val player = Bukkit.getPlayerExact(context["player"]) ?: return@execute
                    val controller = AnimationAPI.playerControllerManager.get(player)
                    // cbool turns the text into a boolean, so "false" passes false and "true"
                    // passes true.
                    controller.stopAnimation(argument.cbool)
                }
            }
        }
    }

    @CommandBody
    val keystore = KeystrokeCommand

    @CommandBody
    val function: SimpleCommandBody = subCommand {
        dynamic("player") {
            suggestPlayers()
            dynamic("function") {
                // When dragonEngine is null, the safe call skips the function and nothing is
                // reported.
                execute<CommandSender> { _, context, argument ->
                    dragonEngine?.runFunction(context.player("player").cast(), argument)
                }
            }
        }
    }
}
