// Stand-in for the framework that was shaded into the plug-in (TabooLib): the command tree DSL.
@file:JvmName("CommandDsl")
package me.dalretor.animation.taboolib.common.platform.command

import me.dalretor.animation.taboolib.common.platform.ProxyPlayer
import me.dalretor.animation.taboolib.common.platform.function.adaptPlayer
import me.dalretor.animation.taboolib.platform.util.sendLang
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender

/** An object registered as a server command; its @CommandBody fields are the main body and the sub-commands. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CommandHeader(val name: String, val aliases: Array<String> = [], val permission: String = "")

/** A field holding a SimpleCommandMain, a SimpleCommandBody (a sub-command named after the field) or an object with bodies of its own. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class CommandBody

class SimpleCommandMain(val func: CommandComponent.() -> Unit)

class SimpleCommandBody(val func: CommandComponent.() -> Unit)

fun mainCommand(func: CommandComponent.() -> Unit) = SimpleCommandMain(func)

fun subCommand(func: CommandComponent.() -> Unit) = SimpleCommandBody(func)

/** A node of the tree: a literal word or a dynamic argument, with its children and the block run when the line ends here. */
open class CommandComponent(val name: String) {

    val children = ArrayList<CommandComponent>()

    @PublishedApi
    internal var executor: ((CommandSender, CommandContext, String) -> Unit)? = null

    fun dynamic(name: String, optional: Boolean = false, func: CommandComponentDynamic.() -> Unit) =
        CommandComponentDynamic(name, optional).also { it.func(); children += it }

    /** Runs [func] with the sender (when it is a [T]), the context and the last word typed. */
    inline fun <reified T> execute(noinline func: (sender: T, context: CommandContext, argument: String) -> Unit) {
        executor = { sender, context, argument ->
            if (sender is T) func(sender, context, argument) else sender.sendLang("command-incorrect-sender")
        }
    }
}

class CommandComponentLiteral(name: String) : CommandComponent(name)

/** One word of any value, kept in the context under its name. */
class CommandComponentDynamic(name: String, val optional: Boolean) : CommandComponent(name) {

    @PublishedApi
    internal var suggest: ((CommandSender, CommandContext) -> List<String>?)? = null

    /** When set, a word the suggestions do not hold is refused. */
    internal var restrict = false

    inline fun <reified T> suggestion(noinline func: (sender: T, context: CommandContext) -> List<String>?) {
        suggest = { sender, context -> if (sender is T) func(sender, context) else null }
    }
}

/** Suggests the online players and takes no other name. */
fun CommandComponentDynamic.suggestPlayers() {
    suggestion<CommandSender> { _, _ -> Bukkit.getOnlinePlayers().map { it.name } }
    restrict = true
}

class CommandContext(val sender: CommandSender, val label: String, val root: CommandComponent) {

    internal val arguments = HashMap<String, String>()

    /** The word typed for the named dynamic. */
    operator fun get(name: String) = arguments[name] ?: error("no argument $name")
}

/** The online player named by the argument [name]. */
fun CommandContext.player(name: String): ProxyPlayer = adaptPlayer(Bukkit.getPlayerExact(this[name]) ?: error("player ${this[name]} is not online"))
