// Stand-in for the framework that was shaded into the plug-in (TabooLib): the command helper.
@file:JvmName("CommandHelper")
package me.dalretor.animation.taboolib.expansion

import me.dalretor.animation.taboolib.common.platform.command.CommandComponent
import me.dalretor.animation.taboolib.common.platform.command.CommandComponentDynamic
import org.bukkit.command.CommandSender

/** With nothing typed after the command, sends the usage of every sub-command. */
fun CommandComponent.createHelper() {
    execute<CommandSender> { sender, context, _ ->
        sender.sendMessage("§7/${context.label} <${context.root.children.joinToString("|") { it.name }}>")
        context.root.children.flatMap { lines(it) }.forEach { sender.sendMessage("§7  /${context.label} $it") }
    }
}

/** A literal with literal children lists each of them; otherwise its chain of dynamics, [optional] ones in brackets. */
private fun lines(node: CommandComponent): List<String> {
    val name = if (node is CommandComponentDynamic) (if (node.optional) "[${node.name}]" else "<${node.name}>") else node.name
    val children = node.children.filter { it !is CommandComponentDynamic }
    if (children.isNotEmpty()) return children.flatMap { lines(it) }.map { "$name $it" }
    val dynamic = node.children.firstOrNull() ?: return listOf(name)
    return lines(dynamic).map { "$name $it" }
}
