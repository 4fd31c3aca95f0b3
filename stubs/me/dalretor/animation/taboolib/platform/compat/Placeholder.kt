// Stand-in for the framework that was shaded into the plug-in (TabooLib): placeholder expansions.
@file:JvmName("Placeholder")
package me.dalretor.animation.taboolib.platform.compat

import java.util.concurrent.CopyOnWriteArrayList
import org.bukkit.entity.Player

/** Answers %identifier_args% placeholders. */
interface PlaceholderExpansion {

    val identifier: String

    fun onPlaceholderRequest(player: Player?, args: String): String
}

private val expansions = CopyOnWriteArrayList<PlaceholderExpansion>()

private val placeholder = Regex("%([^%\\s]+)%")

internal fun registerExpansion(expansion: PlaceholderExpansion) {
    if (expansion !in expansions) expansions += expansion
}

/** Replaces each %identifier_args% through the registered expansion of that identifier; unknown ones stay. */
fun String.replacePlaceholder(player: Player?): String = placeholder.replace(this) { match ->
    val body = match.groupValues[1]
    val expansion = expansions.firstOrNull { body == it.identifier || body.startsWith(it.identifier + "_") }
    expansion?.onPlaceholderRequest(player, body.removePrefix(expansion.identifier).removePrefix("_")) ?: match.value
}
