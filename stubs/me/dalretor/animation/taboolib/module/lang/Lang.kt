// Stand-in for the framework that was shaded into the plug-in (TabooLib): messages from lang/zh_CN.yml.
@file:JvmName("Lang")
package me.dalretor.animation.taboolib.module.lang

import me.dalretor.animation.taboolib.common.platform.ProxyCommandSender
import me.dalretor.animation.taboolib.common.platform.function.releaseResourceFile
import me.dalretor.animation.taboolib.module.chat.colored
import me.dalretor.animation.taboolib.module.configuration.Configuration

private val lang by lazy { Configuration.loadFromFile(releaseResourceFile("lang/zh_CN.yml")) }

/** Sends each line of [node] (a string or a list) with {0}, {1}… replaced by [args] and colour codes applied; a missing node sends "{node}". */
fun ProxyCommandSender.sendLang(node: String, vararg args: Any?) {
    val value = lang[node] ?: return sendMessage("{$node}")
    val lines = if (value is List<*>) value.map { it.toString() } else listOf(value.toString())
    lines.forEach { line ->
        var text = line
        args.forEachIndexed { index, arg -> text = text.replace("{$index}", arg.toString()) }
        sendMessage(text.colored())
    }
}
