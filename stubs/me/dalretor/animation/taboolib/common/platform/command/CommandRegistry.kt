// Stand-in for the framework that was shaded into the plug-in (TabooLib): registers command trees with the server.
package me.dalretor.animation.taboolib.common.platform.command

import me.dalretor.animation.taboolib.platform.util.bukkitPlugin
import me.dalretor.animation.taboolib.platform.util.sendLang
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender

private val registered = HashSet<Class<*>>()

/** Registers the @CommandHeader object [obj] (once) in the server's command map. */
@Synchronized
internal fun registerCommand(obj: Any) {
    val header = obj.javaClass.getAnnotation(CommandHeader::class.java) ?: return
    if (!registered.add(obj.javaClass)) return
    val root = CommandComponentLiteral(header.name)
    build(root, obj)
    val command = object : Command(header.name, "", "/${header.name}", header.aliases.toList()) {
        override fun execute(sender: CommandSender, label: String, args: Array<String>): Boolean {
            dispatch(root, sender, label, args)
            return true
        }

        override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>) = complete(root, sender, alias, args)
    }
    if (header.permission.isNotEmpty()) command.permission = header.permission
    Bukkit.getCommandMap().register(bukkitPlugin.name, command)
}

/** Adds the @CommandBody fields of [obj] to [node]: the main body to the node itself, others as literals named after the field. */
private fun build(node: CommandComponent, obj: Any) {
    obj.javaClass.declaredFields.filter { it.isAnnotationPresent(CommandBody::class.java) }.forEach { field ->
        field.isAccessible = true
        when (val body = field.get(obj)) {
            is SimpleCommandMain -> node.apply(body.func)
            is SimpleCommandBody -> node.children += CommandComponentLiteral(field.name).apply(body.func)
            null -> {}
            else -> {
                node.children += CommandComponentLiteral(field.name).also { build(it, body) }
                registerCommand(body)
            }
        }
    }
}

/** The child that takes [word]: a literal of that name, else the dynamic. */
private fun next(node: CommandComponent, word: String) =
    node.children.firstOrNull { it is CommandComponentLiteral && it.name.equals(word, true) } ?: node.children.firstOrNull { it is CommandComponentDynamic }

private fun dispatch(root: CommandComponent, sender: CommandSender, label: String, args: Array<String>) {
    val context = CommandContext(sender, label, root)
    var node = root
    args.forEachIndexed { index, word ->
        val next = next(node, word)
        if (next == null || next is CommandComponentDynamic && next.restrict && next.suggest?.invoke(sender, context)?.any { it.equals(word, true) } != true) {
            return sender.sendLang("command-argument-unknown", usage(label, args.take(index), node))
        }
        if (next is CommandComponentDynamic) context.arguments[next.name] = word
        node = next
    }
    val executor = node.executor ?: return sender.sendLang("command-argument-missing", usage(label, args.toList(), node))
    executor(sender, context, args.lastOrNull() ?: "")
}

/** "/label typed words <what may follow>". */
private fun usage(label: String, typed: List<String>, node: CommandComponent): String {
    val expected = node.children.joinToString("|") { it.name }
    return (listOf("/$label") + typed + (if (expected.isEmpty()) emptyList() else listOf("<$expected>"))).joinToString(" ")
}

private fun complete(root: CommandComponent, sender: CommandSender, label: String, args: Array<String>): List<String> {
    val context = CommandContext(sender, label, root)
    var node = root
    args.dropLast(1).forEach { word ->
        node = next(node, word)?.also { if (it is CommandComponentDynamic) context.arguments[it.name] = word } ?: return emptyList()
    }
    val last = args.lastOrNull() ?: ""
    return node.children.flatMap {
        if (it is CommandComponentDynamic) it.suggest?.invoke(sender, context) ?: emptyList() else listOf(it.name)
    }.filter { it.startsWith(last, true) }
}
