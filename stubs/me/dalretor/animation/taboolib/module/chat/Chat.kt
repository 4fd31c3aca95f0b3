// Stand-in for the framework that was shaded into the plug-in (TabooLib): colour codes.
@file:JvmName("Chat")
package me.dalretor.animation.taboolib.module.chat

private val colorCode = Regex("&([0-9a-fk-orA-FK-OR])")

/** "&a" style colour codes to the server's "§a". */
fun String.colored(): String = replace(colorCode, "§$1")
